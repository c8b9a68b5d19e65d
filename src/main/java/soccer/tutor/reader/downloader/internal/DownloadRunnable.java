package soccer.tutor.reader.downloader.internal;

import soccer.tutor.reader.downloader.DownloadRequest;
import soccer.tutor.reader.downloader.DownloadResponse;
import soccer.tutor.reader.downloader.Priority;
import soccer.tutor.reader.downloader.Status;

/**
 * Runs one request's DownloadTask on a download thread and delivers its final event.
 */
public class DownloadRunnable implements Runnable {

    final Priority priority;
    final int sequence;
    private final DownloadRequest request;

    public DownloadRunnable(DownloadRequest request) {
        this.request = request;
        this.priority = request.getPriority();
        this.sequence = request.getSequenceNumber();
    }

    @Override
    public void run() {
        request.setStatus(Status.RUNNING);
        DownloadResponse response = DownloadTask.create(request).run();
        request.setDownloading(false);
        // A cancel has already delivered its event and finished the request.
        if (request.getStatus() == Status.CANCELLED)
            return;
        // The request takes the final status, so the delivery below finishes it.
        request.setStatus(response.getStatus());
        request.deliverDownloadEvent(response);
    }
}
