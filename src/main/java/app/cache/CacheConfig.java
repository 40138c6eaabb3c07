/*
 * Carries a single enabled flag, which is false by default.
 */
package app.cache;

public class CacheConfig {
    public boolean enabled;

    public CacheConfig() {
    }

}
