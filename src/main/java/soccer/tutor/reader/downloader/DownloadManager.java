/*
 * Static entry point for the downloader. It turns a content item into a download request, and
 * reuses a request already held by the shared request queue under the same download id. Pause,
 * resume, cancel and status queries are forwarded by id to that queue singleton. Each status check
 * compares the queue's reported status for an id with one enum value, and shutDown hands off to
 * Core.
 */
package soccer.tutor.reader.downloader;

import soccer.tutor.reader.downloader.internal.Core;
import soccer.tutor.reader.models.Content;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.models.SubsContent;

public class DownloadManager {

    private DownloadManager() {
        // no instance
    }

    public static DownloadRequest download(Content content) {
        // Stays null for content that is neither a Product nor a SubsContent; if an object passed
        // both checks, the SubsContent id would win because it is read second.
        String downloadId = null;
        if (content instanceof Product) {
            downloadId = ((Product) content).getDownloadId();
        }

        if (content instanceof SubsContent) {
            downloadId = ((SubsContent) content).getDownloadId();
        }
        // Returning the queued request means repeated calls for the same id get the same object
        // back, not a fresh one, while that request is still in the queue.
        DownloadRequest downloadRequest = DownloadRequestQueue.getInstance().getRequest(downloadId);
        if (downloadRequest != null) {
            return downloadRequest;
        }
        return new DownloadRequest(content);
    }

    public static void pause(String downloadId) {
        DownloadRequestQueue.getInstance().pause(downloadId);
    }

    public static void resume(String downloadId) {
        DownloadRequestQueue.getInstance().resume(downloadId);
    }

    public static void cancel(String downloadId) {
        DownloadRequestQueue.getInstance().cancel(downloadId);
    }

    /**
     * Matches requests by the object passed to DownloadRequest.setTag rather than by download id.
     */
    public static void cancel(Object tag) {
        DownloadRequestQueue.getInstance().cancel(tag);
    }

    public static void cancelAll() {
        DownloadRequestQueue.getInstance().cancelAll();
    }

    public static DownloadRequest getRequest(String downloadId) {
        return DownloadRequestQueue.getInstance().getRequest(downloadId);
    }

    public static void shutDown() {
        Core.shutDown();
    }

    public static boolean isCanceled(String downloadId) {
        return getStatus(downloadId) == Status.CANCELLED;
    }

    public static boolean isCompleted(String downloadId) {
        return getStatus(downloadId) == Status.COMPLETED;
    }

    public static boolean isError(String downloadId) {
        return getStatus(downloadId) == Status.ERROR;
    }

    public static boolean isPaused(String downloadId) {
        return getStatus(downloadId) == Status.PAUSED;
    }

    public static boolean isStart(String downloadId) {
        return getStatus(downloadId) == Status.START;
    }

    public static boolean isProgress(String downloadId) {
        return getStatus(downloadId) == Status.PROGRESS;
    }

    /**
     * Reads the request's own flag instead of the queue status; an id with no request in the queue
     * counts as not downloading.
     */
    public static boolean isDownloading(String downloadId) {
        DownloadRequest request = DownloadRequestQueue.getInstance().getRequest(downloadId);
        if (request != null) {
            return request.isDownloading();
        } else {
            return false;
        }
    }

    private static Status getStatus(String downloadId) {
        return DownloadRequestQueue.getInstance().getStatus(downloadId);
    }

}
