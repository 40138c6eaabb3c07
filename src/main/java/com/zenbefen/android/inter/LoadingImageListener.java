package com.zenbefen.android.inter;

/** Result of an image load. */
public interface LoadingImageListener {
    <T> void onResourceReady(T resource);

    void onLoadFailed();
}
