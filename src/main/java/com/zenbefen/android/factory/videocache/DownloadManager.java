/*
 * Runs video downloads on one background thread in the order they are added, writing each to an
 * .mp4 file in its save folder. After each file is written, it posts a notification and reports
 * success or failure to the callback on the main thread. DownloadInfo objects are shared: the
 * manager appends them to its list and updates their length and progress from the worker thread.
 */
package com.zenbefen.android.factory.videocache;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads queued videos one at a time into their save folders, with a notification per video.
 */
public class DownloadManager {
    private final Context context;
    private final int notificationIcon;
    private final List<DownloadInfo> downloads = new ArrayList<>();
    /**
     * A single worker thread means downloads run strictly one after another, in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    DownloadManager(Context context, int notificationIcon) {
        // Keeping the application context means this manager, which DownloadService holds for the
        // app's lifetime, does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.notificationIcon = notificationIcon;
    }

    public List<DownloadInfo> getDownloads() {
        return downloads;
    }

    public void addNewDownload(Context ctx, final DownloadInfo info, final DownloadRequestCallBack<File> callBack) {
        downloads.add(info);
        executor.execute(() -> {
            try {
                File file = download(info);
                // Both outcomes are posted to the main looper, so callbacks may touch views.
                main.post(() -> callBack.onSuccess(file));
            } catch (Exception e) {
                main.post(() -> callBack.onFailure(e));
            }
        });
    }

    private File download(DownloadInfo info) throws Exception {
        File dir = new File(info.getFileSavePath());
        dir.mkdirs();
        // Characters not allowed in file names become underscores, so a/b:c gives a_b_c.mp4. A
        // null name becomes video.
        String name = info.getFileName() == null ? "video" : info.getFileName().replaceAll("[\\\\/:*?\"<>|]", "_");
        File file = new File(dir, name + ".mp4");
        if (info.isAutoRename()) {
            // Tries name(1).mp4, then name(2).mp4, and so on until a name is free. Without
            // autoRename, an existing file is overwritten.
            for (int i = 1; file.exists(); i++) file = new File(dir, name + "(" + i + ").mp4");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
        info.setFileLength(connection.getContentLengthLong());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notice = new NotificationCompat.Builder(context, "download")
                .setSmallIcon(notificationIcon).setContentTitle(info.getFileName());
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                info.setProgress(info.getProgress() + n);
            }
        }
        // The notification appears only once the whole file has been written.
        if (nm != null) nm.notify(info.getVideo_id(), notice.setContentText(file.getName()).build());
        return file;
    }
}
