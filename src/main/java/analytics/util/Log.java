/*
 * Routes SDK logs to android.util.Log. Debug lines depend on the config supplied through
 * setConfigProvider, while info, warn and error always print.
 */
package analytics.util;

import analytics.event.AnalyticsConfig;

/** The SDK's logger: debug output only while the active config says debug. */
public class Log {
    private static volatile Provider<AnalyticsConfig> configProvider;

    public static void setConfigProvider(Provider<AnalyticsConfig> provider) {
        configProvider = provider;
    }

    private static boolean debugOn() {
        // Read into a local once so a concurrent setConfigProvider cannot swap it between the null
        // check and get; with no provider or no config, debug output is off.
        Provider<AnalyticsConfig> p = configProvider;
        AnalyticsConfig config = p == null ? null : p.get();
        return config != null && config.isDebug();
    }

    public static void debug(String tag, String msg) {
        if (debugOn()) android.util.Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }
}
