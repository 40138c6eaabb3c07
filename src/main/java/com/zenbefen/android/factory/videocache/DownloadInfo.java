/*
 * A mutable record of one video download, handed from the caller to DownloadManager. It carries
 * the URL, save folder and file name the manager reads, and the file length and progress the
 * manager writes back while downloading. It also holds the video's id, picture, creation time and
 * duration.
 */
package com.zenbefen.android.factory.videocache;

/** One queued video download: where from, where to, and the video it belongs to. */
public class DownloadInfo {
    private String downloadUrl;
    /**
     * When true, DownloadManager picks a numbered file name instead of overwriting an existing
     * file.
     */
    private boolean autoRename;
    private boolean autoResume;
    /**
     * This is the base name without extension; DownloadManager replaces characters not allowed in
     * file names and appends .mp4.
     */
    private String fileName;
    private String fileSavePath;
    /**
     * DownloadManager uses this as the notification id, so two downloads of the same video share
     * one notification.
     */
    private int video_id;
    private String indexpic;
    private String create_time;
    private long duration;
    /**
     * Progress counts bytes written, added to by DownloadManager on its worker thread. fileLength
     * is the server's Content-Length, or -1 when the server does not send one.
     */
    private long progress;
    private long fileLength;

    public String getDownloadUrl() { return downloadUrl; }

    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }

    public boolean isAutoRename() { return autoRename; }

    public void setAutoRename(boolean autoRename) { this.autoRename = autoRename; }

    public boolean isAutoResume() { return autoResume; }

    public void setAutoResume(boolean autoResume) { this.autoResume = autoResume; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getFileSavePath() { return fileSavePath; }

    public void setFileSavePath(String fileSavePath) { this.fileSavePath = fileSavePath; }

    public int getVideo_id() { return video_id; }

    public void setVideo_id(int video_id) { this.video_id = video_id; }

    public String getIndexpic() { return indexpic; }

    public void setIndexpic(String indexpic) { this.indexpic = indexpic; }

    public String getCreate_time() { return create_time; }

    public void setCreate_time(String create_time) { this.create_time = create_time; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    public long getProgress() { return progress; }

    public void setProgress(long progress) { this.progress = progress; }

    public long getFileLength() { return fileLength; }

    public void setFileLength(long fileLength) { this.fileLength = fileLength; }
}
