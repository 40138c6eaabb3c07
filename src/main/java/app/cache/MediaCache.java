package app.cache;

import android.content.Context;

import java.io.File;

import n7.c_2;

public class MediaCache {

    public static MediaCache instance;

    public g9.r_2 limiter;
    public g9.t_2 cache;

    public MediaCache(Context context, long quotaBytes) {
        limiter = new g9.r_2(quotaBytes);
        // Entries live in a "media" folder under the app's cache directory.
        cache = new g9.t_2(new File(context.getCacheDir(), "media"), limiter, new c_2(context));
    }

    /**
     * Only the first call builds the instance. Later calls return it and ignore their own context
     * and quotaBytes.
     */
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
