/*
 * Fetches an image URL through the shared HGLNet client, decodes the bytes to a Bitmap and reports
 * either it or a failure to the listener. A static cache keyed by URL answers repeated requests
 * without the network; only decoded successes are put in it.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.zenbefen.android.inter.LoadingImageListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** Loads network images as Bitmaps (kept in a small memory cache); the listener runs on the main thread. */
public class HGLImageLoader {

    /**
     * With LruCache's default size of one per entry, this holds at most 40 bitmaps, whatever their
     * pixel size.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(40);
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void loadingImg(Context context, final String url, final LoadingImageListener listener) {
        // Only http and https URLs are fetched; anything else fails at once on the caller's
        // thread.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            if (listener != null) listener.onLoadFailed();
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            // A hit calls the listener directly, on the caller's thread, before this method
            // returns.
            if (listener != null) listener.onResourceReady(cached);
            return;
        }
        HGLNet.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (listener != null) listener.onLoadFailed();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Bytes are read and decoded on OkHttp's thread; a non-2xx reply, a missing body
                // or undecodable data all end as a null bitmap and so as a failure.
                byte[] bytes = response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
                response.close();
                final Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                main.post(() -> {
                    if (bitmap == null) {
                        if (listener != null) listener.onLoadFailed();
                    } else {
                        cache.put(url, bitmap);
                        if (listener != null) listener.onResourceReady(bitmap);
                    }
                });
            }
        });
    }
}
