/*
 * Keeps one process-wide map from download id to request and moves each request's status through
 * submit, pause, resume and cancel calls, all under the queue's own lock. addRequest marks a
 * request QUEUED, gives it a new sequence number and submits a DownloadRunnable to Core's download
 * executor, keeping the returned future so pause can cancel it. A request stays visible to
 * getRequest and getStatus until finish removes it.
 */
package soccer.tutor.reader.downloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import soccer.tutor.reader.downloader.internal.Core;
import soccer.tutor.reader.downloader.internal.DownloadRunnable;

/**
 * Tracks the queued and running requests by download id and hands them to the download executor.
 */
public class DownloadRequestQueue {

    private static DownloadRequestQueue instance;
    private final Map<String, DownloadRequest> currentRequestMap = new HashMap<>();
    private int sequenceGenerator = 0;

    private DownloadRequestQueue() {
    }

    /**
     * Created lazily on the first call. The method is synchronized so two threads cannot build two
     * queues.
     */
    public static synchronized DownloadRequestQueue getInstance() {
        if (instance == null) {
            instance = new DownloadRequestQueue();
        }
        return instance;
    }

    public synchronized DownloadRequest getRequest(String downloadId) {
        return currentRequestMap.get(downloadId);
    }

    public synchronized Status getStatus(String downloadId) {
        DownloadRequest request = currentRequestMap.get(downloadId);
        // Ids not in the map, including finished ones, report UNKNOWN rather than null.
        return request != null ? request.getStatus() : Status.UNKNOWN;
    }

    public synchronized void addRequest(DownloadRequest request) {
        // An id already present is replaced, so later lookups reach the new request.
        currentRequestMap.put(request.getDownloadId(), request);
        request.setStatus(Status.QUEUED);
        // Pre-increment makes the first number 1, then 2, 3 and so on. resume keeps the number
        // given here.
        request.setSequenceNumber(++sequenceGenerator);
        submit(request);
    }

    /**
     * Stops a queued or running request without finishing it; resume queues it again.
     */
    public synchronized void pause(String downloadId) {
        DownloadRequest request = currentRequestMap.get(downloadId);
        if (request != null) {
            // Status is set before the future is cancelled, so it already reads PAUSED when the
            // running task is interrupted.
            request.setStatus(Status.PAUSED);
            request.getFuture().cancel(true);
        }
    }

    public synchronized void resume(String downloadId) {
        DownloadRequest request = currentRequestMap.get(downloadId);
        // Only PAUSED requests are resubmitted, and a new future replaces the cancelled one.
        // Unknown ids are ignored.
        if (request != null && request.getStatus() == Status.PAUSED) {
            request.setStatus(Status.QUEUED);
            submit(request);
        }
    }

    public synchronized void cancel(String downloadId) {
        DownloadRequest request = currentRequestMap.get(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    public synchronized void cancel(Object tag) {
        // Loops over a copy so the map may change during request.cancel without breaking the
        // iteration. tag must be non-null; requests with a null tag never match.
        for (DownloadRequest request : new ArrayList<>(currentRequestMap.values())) {
            if (tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    public synchronized void cancelAll() {
        for (DownloadRequest request : new ArrayList<>(currentRequestMap.values())) {
            request.cancel();
        }
    }

    public synchronized void finish(DownloadRequest request) {
        // After removal, getRequest returns null and getStatus returns UNKNOWN for this id.
        currentRequestMap.remove(request.getDownloadId());
    }

    private void submit(DownloadRequest request) {
        // Called only from synchronized methods, so it runs under the queue's lock.
        request.setFuture(Core.getInstance().getExecutorSupplier().forDownloadTasks().submit(new DownloadRunnable(request)));
    }
}
