package analytics.util;

import android.os.HandlerThread;
import android.os.Looper;

/** The main looper, or (background = true) the looper of one shared background thread. */
public class LooperUtil {
    private static HandlerThread background;

    public static synchronized Looper getLooper(boolean inBackground) {
        if (!inBackground) return Looper.getMainLooper();
        if (background == null) {
            background = new HandlerThread("SHWAnalytics-bg");
            background.start();
        }
        return background.getLooper();
    }
}
