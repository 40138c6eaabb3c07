/*
 * Keeps a persistent failure count for each file in private shared preferences, keyed by file name
 * only, and tells the caller when a count reaches a threshold so the caller can act and then reset
 * it.
 */
package analytics.report;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class FailCounter {
    public final SharedPreferences prefs;

    public FailCounter(Context context) {
        this.prefs = context.getSharedPreferences("zyanalytics_fails", Context.MODE_PRIVATE);
    }

    /**
     * Adds increment to the stored count, treating a missing entry as 0, and writes it with apply;
     * e.g. stored 9, increment 1, threshold 10 gives 10 and returns true.
     */
    public boolean incrementFailCount(File file, int increment, int threshold) {
        int old = prefs.getInt(file.getName(), 0);
        int now = old + increment;
        prefs.edit().putInt(file.getName(), now).apply();
        return now >= threshold;
    }

    public void resetFailCount(File file) {
        prefs.edit().remove(file.getName()).apply();
    }
}
