/*
 * Holds the upload, batching, file-rotation and feature switches read through the config
 * providers, as public fields whose getters substitute defaults for invalid values. A Builder
 * wraps one instance, lets only the host be changed, and hands that instance out once from build.
 */
package analytics.event;

/**
 * Each getter replaces a zero, negative or blank value with the built-in default. For example,
 * rotateSizeBytes = 0 gives 3000, and backgroundIntervalMillis = 0 gives 15 * 60 * 1000 = 900000 ms.
 */
public class AnalyticsConfig {

    public String host = "events.analytics.example";
    public boolean debugEnabled = false;
    public boolean lifecycleTrackingEnabled = true;
    public boolean autoTrackEnabled = true;
    public boolean geoLocationEnabled = true;
    public boolean sinkEnabled = true;

    public long minUploadDelayMillis = 5000;
    public long maxUploadDelayMillis = 15000;
    /**
     * 900000 ms, that is fifteen minutes.
     */
    public long backgroundIntervalMillis = 15 * 60 * 1000;
    public long maxBatchEvents = 15;
    public long maxBatchSize = 15000;
    public long rotateSizeBytes = 3000;
    /**
     * 300000 ms, that is five minutes.
     */
    public long idleTimeoutMillis = 5 * 60 * 1000;

    public AnalyticsConfig() {}

    public long getMaxBatchSize() {
        return (maxBatchSize <= 0) ? 15 * 1000 : maxBatchSize;
    }

    public boolean isAutoTrackEnabled() {
        return autoTrackEnabled;
    }

    public long getRotateSizeBytes() {
        return rotateSizeBytes <= 0 ? 3000 : rotateSizeBytes;
    }

    public long getBackgroundInterval() {
        return (backgroundIntervalMillis <= 0) ? 15 * 60 * 1000 : backgroundIntervalMillis;
    }

    public boolean isDebug() {
        return debugEnabled;
    }

    public long getMinUploadDelay() {
        return minUploadDelayMillis <= 0 ? 5000 : minUploadDelayMillis;
    }

    public long getMaxUploadDelay() {
        return maxUploadDelayMillis <= 0 ? 15000 : maxUploadDelayMillis;
    }

    /**
     * A host made only of spaces yields the default, but a non-blank host is returned as stored,
     * with any surrounding spaces kept.
     */
    public String getHost() {
        return host == null || "".equals(host.trim()) ? "events.analytics.example" : host;
    }

    public boolean isGeoLocationEnabled() {
        return geoLocationEnabled;
    }

    public boolean isSinkEnabled() {
        return sinkEnabled;
    }

    public long getMaxBatchEvents() {
        return maxBatchEvents <= 0 ? 15 : maxBatchEvents;
    }

    public boolean isLifecycleTrackingEnabled() {
        return lifecycleTrackingEnabled;
    }

    public static class Builder {

        public AnalyticsConfig config;
        /**
         * Set by build; a second build on the same Builder throws IllegalStateException, so each
         * Builder yields at most one config.
         */
        public boolean built;

        public Builder() {
            this.config = new AnalyticsConfig();
        };

        public AnalyticsConfig build() {
            checkNotBuilt();
            built = true;
            return config;
        }

        /**
         * A null or blank host is ignored and the default stays in place; setHost is not guarded
         * by checkNotBuilt, so it still changes the already returned config after build.
         */
        public Builder setHost(String host) {
            if(host != null && !"".equals(host.trim())) {
                config.setHost(config, host);
            }
            return this;
        }

        public final void checkNotBuilt() {
            if (built) {
                throw new IllegalStateException(
                        "SHWAnalyticsConfig object has already been built from this Builder object");
            }
        }
    }

    private static String setHost(AnalyticsConfig config, String host) {
        config.host = host;
        return host;
    }

}
