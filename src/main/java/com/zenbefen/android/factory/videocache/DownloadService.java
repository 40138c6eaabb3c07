package com.zenbefen.android.factory.videocache;

import android.content.Context;

import net.tsz.afinal.db.FinalDb;

/** Holds the one download manager of the app, made on first use. */
public class DownloadService {
    private static DownloadManager manager;

    public static synchronized DownloadManager getDownloadManager(Context context, FinalDb db, int notificationIcon) {
        if (manager == null) {
            manager = new DownloadManager(context, notificationIcon);
        }
        return manager;
    }
}
