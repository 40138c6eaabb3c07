/*
 * Keeps a request allowance in private shared preferences: the end of a window under "reset" and a
 * remaining count under "remain". The store is the same preferences file that AesKeyStore uses.
 * updateLimit records values taken from server responses, and tryAcquire then uses up one unit per
 * call until the window ends.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import dh.Log;

public class RateLimiter {

    public SharedPreferences prefs;

    public RateLimiter(Context context) {
        prefs = context.getSharedPreferences("zyanalytics", Context.MODE_PRIVATE);
    }

    public boolean tryAcquire() {
        long now = System.currentTimeMillis();
        long reset = prefs.getLong("reset", 0);

        // once the stored window has passed, requests are no longer limited
        if (now >= reset) {
            return true;
        }

        // The default of 1 lets the first call inside a window pass when no count has been stored
        // yet.
        int remainingCount = prefs.getInt("remain", 1);
        if (remainingCount <= 0) {
            return false;
        }
        prefs.edit().putInt("remain", remainingCount - 1).apply();
        return true;
    }

    public long updateLimit(long reset, int remainingCount) {
        Log.warn("ds", remainingCount + "");
        long now = System.currentTimeMillis();
        if (reset <= 0) {
            // A non-positive reset falls back to one hour. For example, reset 0 at now = T stores
            // T + 3,600,000 ms.
            reset = 3600 * 1000;
        }
        long next = now + reset;
        // Only a negative count becomes 3600. A count of zero is kept, so tryAcquire denies every
        // call until the stored window ends.
        if (remainingCount < 0) {
            remainingCount = 3600;
        }
        prefs.edit()
                .putLong("reset", next)
                .putInt("remain", remainingCount)
                .apply();
        return next;
    }


}
