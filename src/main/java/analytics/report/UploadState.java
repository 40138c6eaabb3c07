/*
 * Holds one process-wide upload status, starting as UPLOAD_FINISHED, which callers set and read
 * through a lazily created shared instance.
 */
package analytics.report;

public class UploadState {
    public static UploadState instance;
    public UploadStatus state;

    public UploadState() {
        state = UploadStatus.UPLOAD_FINISHED;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UploadState getInstance() {
        if (instance == null) {
            instance = new UploadState();
        }
        return instance;
    }

    public UploadStatus getState() {
        return state;
    }

    public void setState(UploadStatus state) {
        this.state = state;
    }

    public enum UploadStatus {
        UPLOADING,
        UPLOAD_FINISHED
    }
}
