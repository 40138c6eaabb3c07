/*
 * Wraps one activity and sets its window's status bar colour. It does nothing for a null activity
 * or below Android 5.0, where that window call is unavailable.
 */
package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.os.Build;

/** Tints the status bar of an activity. */
public class SystemBarTintManager {
    private final Activity activity;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintColor(int color) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
