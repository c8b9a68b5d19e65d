/*
 * Holds one download's state: ids and paths copied from a Product or SubsContent when it is built,
 * plus priority, status, progress, tag and the executor Future. Callers get it from
 * DownloadManager, attach a listener and call start, which adds it to the shared request queue
 * unless it is already downloading. Events go through deliverDownloadEvent on the main-thread
 * executor. A terminal status (cancelled, error or completed) makes that delivery drop the
 * listener and remove the request from the queue. ProgressHandler instances built here carry the
 * same listener for progress updates sent as Handler messages.
 */
package soccer.tutor.reader.downloader;

import java.util.concurrent.Future;

import org.apache.commons.io.FilenameUtils;

import soccer.tutor.reader.downloader.internal.Core;
import soccer.tutor.reader.models.Content;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.models.SubsContent;

/**
 * 一个下载请求。
 */
public class DownloadRequest {

    /**
     * Copied from the content once at construction; the setters change these fields without
     * touching the content object.
     */
    private int contentId;
    private int contentClass;
    private int downloadContent;
    private int progress;
    private String filePath;
    private String tempFilePath;
    private String downloadId;

    private Priority priority;
    private Status status;
    /**
     * Null until setFuture is called; cancel only interrupts the task when this has been set.
     */
    private Future future;
    private int sequenceNumber;
    private Object tag;
    private Content content;
    /**
     * Both start methods check this flag to skip adding a request that is already running; only
     * setDownloading changes it here.
     */
    private boolean isDownloading;

    private DownloadListener downloadListener;
    private ProgressHandler progressHandler;

    /**
     * 内部使用，从 {@link DownloadManager} 中触发
     */
    DownloadRequest(Content content) {
        this.content = content;
        // Default priority; setPriority can change it.
        priority = Priority.MEDIUM;

        if (this.content instanceof Product) {
            // The temp path swaps the final file's extension for .temp, so books/a.pdf gives
            // books/a.temp; a path with no extension just gains .temp.
            tempFilePath = FilenameUtils.removeExtension(((Product) this.content).getFilePath()) + ".temp";
            downloadId = ((Product) this.content).getDownloadId();
            contentId = ((Product) this.content).getId();
            contentClass = ((Product) this.content).getContentClass();
            downloadContent = ((Product) this.content).getDownloadContent();
            filePath = ((Product) this.content).getFilePath();
        }

        if (this.content instanceof SubsContent) {
            tempFilePath = FilenameUtils.removeExtension(((SubsContent) this.content).getFilePath()) + ".temp";
            downloadId = ((SubsContent) this.content).getDownloadId();
            contentId = ((SubsContent) this.content).getId();
            contentClass = ((SubsContent) this.content).getContentClass();
            downloadContent = ((SubsContent) this.content).getDownloadContent();
            filePath = ((SubsContent) this.content).getFilePath();

        }
    }

    /**
     * While a listener is set, every call builds a new handler, so callers get a different
     * instance each time; with no listener it returns the last handler made, or null.
     */
    public ProgressHandler getProgressHandler() {
        if (downloadListener != null) {
            progressHandler = new ProgressHandler(downloadListener);
        }
        return progressHandler;
    }

    public ProgressHandler setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;

        // Built even when the listener is null; such a handler drops every UPDATE message.
        progressHandler = new ProgressHandler(downloadListener);

        return progressHandler;
    }

    /**
     * The listener is replaced even when the request is already downloading, so a caller can
     * reattach to a running download; the id is returned either way.
     */
    public String start(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        if (!isDownloading) {
            DownloadRequestQueue.getInstance().addRequest(this);
        }
        return this.downloadId;
    }

    public String start() {
        if (!isDownloading) {
            DownloadRequestQueue.getInstance().addRequest(this);
        }
        return this.downloadId;
    }

    public void cancel() {
        // Status is set before the event is posted, so the delivery runnable sees a terminal state
        // and finishes the request.
        this.status = Status.CANCELLED;
        if (future != null) {
            // Passing true interrupts the worker thread if the task is already running.
            future.cancel(true);
        }
        deliverDownloadEvent(DownloadResponse.getInstance(status, "Canceled", progress, content));
    }

    public void deliverDownloadEvent(final DownloadResponse response) {
        final DownloadRequest request = this;
        Core.getInstance()
                .getExecutorSupplier()
                .forMainThreadTasks()
                .execute(new Runnable() {
                    // The listener and status are read when this runs on the main thread, not when
                    // the event was posted.
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.onDownload(response);
                        }
                        // Only terminal states end the request; PROGRESS, START and PAUSED events
                        // leave it queued with its listener.
                        if (status == Status.CANCELLED || status == Status.ERROR || status == Status.COMPLETED) {
                            request.finish();
                        }
                    }
                });
    }

    private void finish() {
        // The listener is cleared first, so events still pending on the main thread after
        // finishing are not delivered.
        destroy();
        DownloadRequestQueue.getInstance().finish(this);
    }

    private void destroy() {
        this.downloadListener = null;
    }


    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentClass() {
        return contentClass;
    }

    public void setContentClass(int contentClass) {
        this.contentClass = contentClass;
    }

    public int getDownloadContent() {
        return downloadContent;
    }

    public void setDownloadContent(int downloadContent) {
        this.downloadContent = downloadContent;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Future getFuture() {
        return future;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }


}
