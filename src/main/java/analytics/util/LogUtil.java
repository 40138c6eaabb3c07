package analytics.util;

/** The report side's name for the SDK logger. */
public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.debug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.warn(tag, msg);
    }
}
