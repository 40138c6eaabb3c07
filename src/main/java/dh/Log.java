/*
 * Logging calls for the dh code: debug goes through analytics.util.Log, while warn, error and
 * exception write straight to the Android log, exception with the throwable's stack.
 */
package dh;

/** The upload side's logger. */
public class Log {
    public static void debug(String tag, String msg) {
        analytics.util.Log.debug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void exception(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }
}
