/*
 * Wraps one ExoPlayer SimpleCache in cacheDir/media, with least-recently-used eviction capped at
 * quotaBytes and an index kept through StandaloneDatabaseProvider. getInstance lazily creates a
 * single instance for the process. Later calls return that instance and ignore their own context
 * and quotaBytes.
 */
package app.cache;

import android.content.Context;

import java.io.File;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public class MediaCache {

    public static MediaCache instance;

    public LeastRecentlyUsedCacheEvictor limiter;
    public SimpleCache cache;

    public MediaCache(Context context, long quotaBytes) {
        limiter = new LeastRecentlyUsedCacheEvictor(quotaBytes);
        // ExoPlayer lets only one SimpleCache use a given folder at a time, so instances should
        // come from getInstance.
        cache = new SimpleCache(new File(context.getCacheDir(), "media"), limiter, new StandaloneDatabaseProvider(context));
    }

    public static MediaCache getInstance(Context context, long quotaBytes) {
        synchronized (MediaCache.class) {
            if (instance == null) {
                synchronized (MediaCache.class) {
                    if (instance == null) {
                        instance = new MediaCache(context, quotaBytes);
                    }
                }
            }
            return instance;
        }
    }

}
