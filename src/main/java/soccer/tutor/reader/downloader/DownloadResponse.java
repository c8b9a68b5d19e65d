/*
 * Carries one download event: a status, a message, a progress value and the Content involved.
 * getInstance fills all four in one call and returns a new object each time. The four is methods
 * each compare the status with a different Status constant, so at most one of them is true.
 */
package soccer.tutor.reader.downloader;

import soccer.tutor.reader.models.Content;

/**
 * One download event sent to a {@link DownloadListener}: its status, message, progress percentage
 * and the content being downloaded.
 */
public class DownloadResponse {

    private Status status;
    private String message;
    private int progress;
    private Content data;

    public DownloadResponse() {
    }

    public static DownloadResponse getInstance(Status status, String message, int progress, Content data) {
        DownloadResponse response = new DownloadResponse();
        response.status = status;
        response.message = message;
        response.progress = progress;
        response.data = data;
        return response;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Content getData() {
        return data;
    }

    public void setData(Content data) {
        this.data = data;
    }

    /**
     * A null status makes every is method return false.
     */
    public boolean isProgress() {
        return status == Status.PROGRESS;
    }

    public boolean isCompleted() {
        return status == Status.COMPLETED;
    }

    public boolean isError() {
        return status == Status.ERROR;
    }

    public boolean isCanceled() {
        return status == Status.CANCELLED;
    }
}
