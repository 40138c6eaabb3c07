/*
 * Lets only the first of several fast clicks through: a click runs onClickEffective only when at
 * least GAP milliseconds of uptime have passed since the last click it let through.
 */
package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops a second click within 500 ms. */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    private static final long GAP = 500;
    /**
     * Starting at -GAP lets the very first click through at any uptime, since now minus -500 is
     * now plus 500.
     */
    private long last = -GAP;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Dropped clicks leave last as it is: with clicks at 1000, 1300 and 1600 ms, the second is
        // dropped (300 < 500) and the third passes (600 since 1000).
        if (now - last < GAP) {
            return;
        }
        last = now;
        onClickEffective(v);
    }

    public abstract void onClickEffective(View v);
}
