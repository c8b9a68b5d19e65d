/*
 * Runs content downloads in a background service, taking requests and cancellations as local
 * broadcasts and reporting start, progress, completion and errors the same way. The static
 * downloadContent and downloadCancel send DOWNLOAD_START or CANCEL carrying a DownloadItem; the
 * registered receiver creates a DownloadTask, stores it in mTasks under the item's download id and
 * submits it to a five-thread pool. Each task fetches download info, streams the file into a temp
 * path, and only when every byte arrived renames it and updates the product or subscription
 * records. UI code listens for results through registerDownloadReceiver. The pool and broadcast
 * manager exist only after onStartCommand has run, while the receiver is registered in onCreate.
 */
package soccer.tutor.reader.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FilenameUtils;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.database.SubscriptionDAO;
import soccer.tutor.reader.models.Content;
import soccer.tutor.reader.network.NetworkResponse;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.NetworkUtils;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.DownloadService;

public class DownloadMgr extends Service {

    /**
     * Extra key under which every request and status broadcast carries its DownloadItem.
     */
    public static final String DOWNLOAD_DATA = "data";
    public static final String DOWNLOAD_START = DownloadMgr.class.getName() + ".download__start";
    /**
     * PROGRESS, COMPLETE, START and ERROR are status actions sent to the UI; CANCEL and
     * DOWNLOAD_START are the two actions the service itself listens for.
     */
    public static final String PROGRESS = DownloadMgr.class.getName() + ".progress_update";
    public static final String COMPLETE = DownloadMgr.class.getName() + ".progress_complete";
    public static final String START = DownloadMgr.class.getName() + ".progress_start";
    public static final String ERROR = DownloadMgr.class.getName() + ".progress_error";
    public static final String CANCEL = DownloadMgr.class.getName() + "cancel_download";
    /**
     * Running tasks keyed by DownloadItem.getDownloadId(); touched from the main-thread receiver
     * and from worker threads, so every access is synchronized.
     */
    private final Map<String, DownloadTask> mTasks = Collections.synchronizedMap(new HashMap<>());
    /**
     * Created anew on each onStartCommand call and shut down in onDestroy.
     */
    private ExecutorService mExec;
    private CompletionService<NoResultType> mEcs;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Guards unregisterReceiver so the receiver is unregistered only while it is registered.
     */
    private boolean mReceiversRegistered;
    //region Help Methods
    private final BroadcastReceiver mCommunicationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Cancelling only sets the matching task's flag; the task notices it after its next
            // chunk is written and stops.
            if (intent.getAction().equals(CANCEL)) {
                DownloadItem downloadItem = intent.getParcelableExtra(DOWNLOAD_DATA);

                if (downloadItem.getDownloadId() != null && !downloadItem.getDownloadId().equals("")) {
                    DownloadTask downloadTask = mTasks.get(downloadItem.getDownloadId());

                    if (downloadTask != null && downloadTask.downloadItem.getDownloadId().equals(downloadItem.getDownloadId())) {
                        downloadTask.cancel();
                    }
                }

            } else if (intent.getAction().equals(DOWNLOAD_START)) {
                DownloadItem downloadItem = intent.getParcelableExtra(DOWNLOAD_DATA);
                // A new task starts only for an item with a real position and no task already
                // under the same id; a duplicate request, or one with position -1, just shows the
                // in-progress toast.
                if (downloadItem.getPosition() != -1 && !mTasks.containsKey(downloadItem.getDownloadId())) {
                    DownloadTask downloadTask = new DownloadTask(downloadItem);
                    // Stored in the map before submission, so a second start for the same id that
                    // arrives while this one runs is turned away.
                    mTasks.put(downloadItem.getDownloadId(), downloadTask);
                    mEcs.submit(downloadTask);
                } else {
                    Util.showToastMessage(AppLabels.downloadProgress);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();

        if (mExec != null)
            mExec.shutdown();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Five worker threads, so at most five downloads run at once; further submitted tasks wait
        // in the pool's queue.
        mExec = Executors.newFixedThreadPool(5);
        mEcs = new ExecutorCompletionService<>(mExec);
        mBroadcastManager = LocalBroadcastManager.getInstance(this);

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * The publish methods are synchronized on the service, so broadcasts from several worker
     * threads are sent one at a time.
     */
    private synchronized void publishProgress(DownloadItem downloadItem) {
        Intent intent = new Intent();
        intent.setAction(PROGRESS);
        intent.putExtra(DOWNLOAD_DATA, downloadItem);
        mBroadcastManager.sendBroadcast(intent);
    }

    private synchronized void publishComplete(DownloadItem downloadItem) {
        Intent intent = new Intent();
        intent.setAction(COMPLETE);
        intent.putExtra(DOWNLOAD_DATA, downloadItem);
        mBroadcastManager.sendBroadcast(intent);
    }

    private synchronized void publishStart(DownloadItem downloadItem) {
        Intent intent = new Intent();
        intent.setAction(START);
        intent.putExtra(DOWNLOAD_DATA, downloadItem);
        mBroadcastManager.sendBroadcast(intent);
    }

    private synchronized void publishError(DownloadItem downloadItem) {
        Intent intent = new Intent();
        intent.setAction(ERROR);
        intent.putExtra(DOWNLOAD_DATA, downloadItem);
        mBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Unregisters first, so calling this twice never leaves the receiver registered twice and
     * receiving each broadcast twice.
     */
    private void registerReceiver() {
        unregisterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CANCEL);
        intentFilter.addAction(DOWNLOAD_START);
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommunicationReceiver, intentFilter);
        mReceiversRegistered = true;
    }

    private void unregisterReceiver() {

        if (mReceiversRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommunicationReceiver);
            mReceiversRegistered = false;
        }
    }
    //endregion

    //region Static Methods
    public static void downloadCancel(Content content) {

        // A fresh DownloadItem is built from the content; the cancel reaches the running task
        // because getDownloadId yields the same key from the same three numbers.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(CANCEL);

        broadcastIntent.putExtra(DOWNLOAD_DATA, DownloadItem.getDownloadItem(content));
        LocalBroadcastManager.getInstance(AppGlobals.getCurrentActivity()).sendBroadcast(broadcastIntent);
    }

    public static void downloadContent(Content content) {

        // With no network the request is dropped with a toast and no broadcast is sent.
        if (NetworkUtils.isConnected()) {

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(DOWNLOAD_START);

            broadcastIntent.putExtra(DOWNLOAD_DATA, DownloadItem.getDownloadItem(content));
            LocalBroadcastManager.getInstance(AppGlobals.getCurrentActivity()).sendBroadcast(broadcastIntent);

        } else {
            Util.showToastMessage(AppLabels.No_internet_connection);
        }

    }

    /**
     * Removes any earlier registration of this receiver before adding it again, so it gets each
     * PROGRESS, COMPLETE, ERROR and START broadcast once; it returns true and the unregister
     * counterpart returns false, matching a caller's registered flag.
     */
    public static boolean registerDownloadReceiver(Context context, BroadcastReceiver receiver) {

        unregisterDownloadReceiver(context, receiver);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PROGRESS);
        intentFilter.addAction(COMPLETE);
        intentFilter.addAction(ERROR);
        intentFilter.addAction(START);

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        return true;
    }

    public static boolean unregisterDownloadReceiver(Context context, BroadcastReceiver receiver) {

        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        return false;
    }
    //endregion

    //region  Download Task - downloadItem
    class NoResultType {

    }

    /**
     * One download as a Callable run on the pool; call() repeats downloadProduct until progress
     * reaches 100 or the task is cancelled. downloadProduct calls cancel() at the end of its
     * finally block, so normally one pass is made; if that block throws before cancel(), the loop
     * runs another attempt.
     */
    class DownloadTask implements Callable<NoResultType> {

        private final DownloadItem downloadItem;
        private int mProgress;
        /**
         * Volatile because cancel() is called from the main-thread receiver while the worker
         * thread reads the flag.
         */
        private volatile boolean mCancelled;
        private long fileSize = 0;
        private InputStream stream;
        /**
         * Bytes written so far; compared with fileSize at the end to decide between completion and
         * error.
         */
        private long totalRead = 0;

        private int bytesRead = 0;

        public DownloadTask(DownloadItem downloadItem) {
            this.downloadItem = downloadItem;
        }

        @Override
        public NoResultType call() throws Exception {
            while (mProgress < 100 && !mCancelled) {
                downloadProduct(downloadItem);
            }
            return new NoResultType();
        }

        public void cancel() {
            mCancelled = true;
        }

        private void downloadProduct(DownloadItem downloadItem) {

            downloadItem.setProgress(mProgress);

            String token = null;
            File file = null;
            NetworkResponse networkResponse = null;
            BufferedOutputStream writer = null;
            try {
                // The first request fetches the content length; the second, below, opens the
                // stream that is actually read.
                networkResponse = DownloadService.getDownloadInfo(downloadItem.getContentId(), downloadItem.getContentClass(), downloadItem.getDownloadContent());
                if (networkResponse.isSuccess()) {
                    fileSize = networkResponse.getContentLength();
                    // The temp path swaps the extension text for "temp", e.g. "/books/a.pdf"
                    // becomes "/books/a.temp"; it is renamed to the real path only after a full
                    // download.
                    file = new File(downloadItem.getFilePath().replace(FilenameUtils.getExtension(downloadItem.getFilePath()), "temp"));

                    networkResponse = DownloadService.doDownload(downloadItem.getContentId(), downloadItem.getContentClass(), downloadItem.getDownloadContent(), null);
                    stream = networkResponse.isSuccess() ? networkResponse.getConn().getInputStream() : null;

                    if (stream != null && networkResponse.isSuccess()) {
                        token = networkResponse.getDownloadToken();
                        // Compares the expected length with free internal memory; when it does not
                        // fit, nothing is written and the low-disk message is set.
                        if (fileSize <= Util.getAvailableInternalMemorySize()) {

                            // Any leftover temp file is deleted, so totalRead restarts at 0 and
                            // the writer opens the file fresh rather than appending.
                            totalRead = file.length();
                            if (file.exists()) {
                                file.delete();
                                totalRead = 0;
                            }

                            downloadItem.setMessage("download started");
                            publishStart(downloadItem);

                            writer = new BufferedOutputStream(totalRead > 0 ? new FileOutputStream(file, true) : new FileOutputStream(file), 1024);

                            byte buf[] = new byte[1024];
                            do {
                                bytesRead = stream.read(buf, 0, buf.length);
                                if (bytesRead == -1)
                                    break;

                                writer.write(buf, 0, bytesRead);
                                totalRead += bytesRead;

                                // Integer percentage, e.g. 512 of 2048 bytes gives 25; a fileSize
                                // of 0 makes this long division throw, which is caught below as an
                                // interrupted download.
                                mProgress = (int) (totalRead * 100 / fileSize);
                                downloadItem.setProgress(mProgress);

                                publishProgress(downloadItem);

                                // Checked after each 1024-byte chunk, so a cancel stops within one
                                // chunk and leaves totalRead short of fileSize, which the finally
                                // block reports as an error.
                                if (mCancelled) {
                                    downloadItem.setMessage(AppLabels.downloadCanceled);
                                    break;
                                }

                            } while (true);

                            networkResponse.getConn().disconnect();
                            writer.flush();
                            writer.close();
                            stream.close();

                        } else {
                            downloadItem.setMessage(AppLabels.low_disk_space);
                            try {

                                networkResponse.getConn().disconnect();
                                stream.close();

                            } catch (Exception e) {
                                // closing failures are ignored
                            }
                        }
                    } else {
                        downloadItem.setMessage(networkResponse.getMessage());
                    }
                } else {
                    downloadItem.setMessage(networkResponse.getMessage());
                }

            } catch (SocketTimeoutException e) {
                // A read timeout gets its own slow-network message; any other failure is reported
                // as interrupted.
                downloadItem.setMessage(AppLabels.slowNet);
            } catch (Exception e) {
                downloadItem.setMessage(AppLabels.downloadInterrupted);
            } finally {
                try {
                    // Runs on every path, including after the normal close above, and close errors
                    // are ignored.
                    if (networkResponse != null && networkResponse.getConn() != null) networkResponse.getConn().disconnect();
                    if (writer != null) writer.close();
                    if (stream != null) stream.close();
                } catch (Exception e) {
                    // closing failures are ignored
                }
                try {
                    // Success needs every expected byte and a non-zero size; anything else,
                    // including a cancel, low space or a failed request, goes to publishError with
                    // the message set earlier.
                    if (fileSize == totalRead && fileSize > 0) {
                        file.renameTo(new File(downloadItem.getFilePath()));
                        downloadItem.setMessage(AppLabels.downloadSuccess);
                        // Which record is updated depends on downloadContent with contentClass 0:
                        // 0 marks the product downloaded and stores its token, 1 does the same for
                        // the subscription, 2 only marks the subscription; other combinations
                        // update no record.
                        if (downloadItem.getDownloadContent() == 0 && downloadItem.getContentClass() == 0) {
                            ProductDAO.updateDownloadedStatus(downloadItem.getContentId(), true);
                            ProductDAO.updateEToken(downloadItem.getContentId(), token);
                        }
                        if (downloadItem.getDownloadContent() == 1 && downloadItem.getContentClass() == 0) {
                            SubscriptionDAO.updateDownloadedStatus(downloadItem.getContentId(), downloadItem.getDownloadContent(), true);
                            SubscriptionDAO.updateEToken(downloadItem.getContentId(), downloadItem.getDownloadContent(), token);
                        }
                        if (downloadItem.getDownloadContent() == 2 && downloadItem.getContentClass() == 0) {
                            SubscriptionDAO.updateDownloadedStatus(downloadItem.getContentId(), downloadItem.getDownloadContent(), true);
                        }

                        publishComplete(downloadItem);
                    } else {
                        publishError(downloadItem);
                    }

                    Util.showToastMessage(downloadItem.getMessage());
                    // Removing the id lets a later DOWNLOAD_START for the same content create a
                    // new task.
                    if (mTasks.containsKey(downloadItem.getDownloadId()))
                        mTasks.remove(downloadItem.getDownloadId());
                    // Setting the cancel flag ends the while loop in call() after this pass,
                    // whether it succeeded or not.
                    cancel();

                } catch (Exception e) {
                    e.printStackTrace();
                    publishError(downloadItem);
                }
            }
        }
    }
    //endregion Help Methods
}
