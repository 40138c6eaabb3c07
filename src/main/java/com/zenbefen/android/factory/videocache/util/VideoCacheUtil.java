package com.zenbefen.android.factory.videocache.util;

import android.content.Context;

import java.io.File;

/** The folder downloaded videos go to: the app's external files (or files) folder. */
public class VideoCacheUtil {
    public static String getPath(Context context, String packageName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        return base.getAbsolutePath() + "/" + packageName + "/video/";
    }
}
