package com.zenbefen.android.factory.videocache;

import android.util.Log;

/** Hears how one download goes; the plain one logs the end. T is the downloaded thing (a File). */
public class DownloadRequestCallBack<T> {
    public void onLoading(long total, long current) {
    }

    public void onSuccess(T result) {
        Log.d("Download", "done: " + result);
    }

    public void onFailure(Exception error) {
        Log.w("Download", "failed: " + error);
    }
}
