package analytics.event;

/**
 * The log server's URLs, built on the configured host (the statistics setting logServer). Each ends
 * where the query starts.
 */
public class ServerUrls {
    public static String keyUrl;
    public static String submitUrl;

    static {
        setHost(Analytics.getHost());
    }

    public static void setHost(String host) {
        String base = host.contains("://") ? host : "https://" + host;
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        keyUrl = base + "/analytics/key?";
        submitUrl = base + "/analytics/submit?";
    }
}
