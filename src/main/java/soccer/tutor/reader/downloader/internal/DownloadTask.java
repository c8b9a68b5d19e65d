/*
 * Downloads one requested content item into a temporary file and reports start, progress and
 * outcome through the request, a progress handler, broadcasts and the returned response. run asks
 * the download service for the expected length, opens the download stream, checks free internal
 * memory, then copies the stream in 1024-byte chunks while updating progress and watching for
 * cancellation. Its finally block closes whatever was opened and decides the outcome. Only a
 * positive expected length matched by the bytes read renames the temp file to the final path and
 * records the download in the database; any other result deletes both files.
 */
package soccer.tutor.reader.downloader.internal;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.database.SubscriptionDAO;
import soccer.tutor.reader.downloader.DownloadRequest;
import soccer.tutor.reader.downloader.DownloadResponse;
import soccer.tutor.reader.downloader.Status;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.network.NetworkResponse;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.DownloadService;

public class DownloadTask {


    /**
     * The `what` code placed on every progress message sent to the request's handler.
     */
    public static final int UPDATE = 1;
    private final DownloadRequest request;

    /**
     * These counters live on the task and change during run; the finally block compares totalRead
     * with totalBytes to decide completion.
     */
    private int bytesRead = 0;
    private long totalRead = 0;
    private long totalBytes;
    private InputStream inputStream;

    private DownloadTask(DownloadRequest request) {
        this.request = request;
    }

    /**
     * Each call builds a fresh task, so the counters start at zero.
     */
    static DownloadTask create(DownloadRequest request) {

        return new DownloadTask(request);
    }


    /**
     * Every path, including the early returns, passes through the finally block. That block can
     * still overwrite the status and message and always sends DOWNLOAD_COMPLETED.
     */
    DownloadResponse run() {

        request.setDownloading(true);
        DownloadResponse response = new DownloadResponse();
        response.setData(request.getContent());

        File file = null;
        String downloadToken = null;
        NetworkResponse serviceResponse = null;
        BufferedOutputStream bufferedOutStream = null;

        try {

            android.util.Log.v("BOOK_DOWNLOADING", request.getFilePath());
            AppGlobals.sendBroadcastEvent(BroadcastEvent.DOWNLOAD_STARTED, null);


            // If this first call fails, run returns before any file exists. The finally block then
            // sees totalBytes as 0 and reports ERROR, keeping this message.
            serviceResponse = DownloadService.getDownloadInfo(request.getContentId(), request.getContentClass(), request.getDownloadContent());
            if (!serviceResponse.isSuccess()) {
                response.setMessage(serviceResponse.getMessage());
                response.setStatus(Status.ERROR);
                request.setStatus(Status.ERROR);
                return response;
            }
            // Serves both as the denominator of the progress percentage and as the target for the
            // completion check.
            totalBytes = serviceResponse.getContentLength();

            file = new File(request.getTempFilePath());


            // This second call opens the actual stream. Only on success is START delivered to the
            // request's listeners.
            serviceResponse = DownloadService.doDownload(request.getContentId(), request.getContentClass(), request.getDownloadContent(), null);
            if (serviceResponse.isSuccess()) {

                response.setStatus(Status.START);
                request.deliverDownloadEvent(response);
            } else {
                response.setMessage(serviceResponse.getMessage());
                response.setStatus(Status.ERROR);
                request.setStatus(Status.ERROR);
                return response;
            }

            inputStream = serviceResponse.getConn().getInputStream();

            if (inputStream != null && serviceResponse.isSuccess()) {

                downloadToken = serviceResponse.getDownloadToken();

                // The expected length is checked against free internal memory before anything is
                // written. This return leaves the request's own status untouched.
                if (totalBytes > Util.getAvailableInternalMemorySize()) {
                    // errors while closing the connection are ignored
                    try {
                        serviceResponse.getConn().disconnect();
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                    response.setMessage(AppLabels.low_disk_space);
                    response.setStatus(Status.ERROR);
                    return response;
                }

                // Any leftover temp file is deleted and the count reset, so writing starts from
                // zero bytes.
                totalRead = file.length();

                if (file.exists()) {
                    file.delete();
                    totalRead = 0;
                }


                FileOutputStream outStream = null;
                if (totalRead > 0) {
                    outStream = new FileOutputStream(file, true);
                } else {
                    outStream = new FileOutputStream(file);
                }
                bufferedOutStream = new BufferedOutputStream(outStream, 1024);


                byte[] buffer = new byte[1024];


                // The long arithmetic happens before the int cast, so large files do not overflow.
                // For example, 512000 read of 1024000 gives progress 50.
                while ((bytesRead = inputStream.read(buffer, 0, 1024)) != -1) {
                    bufferedOutStream.write(buffer, 0, bytesRead);
                    totalRead += bytesRead;
                    request.setProgress((int) (totalRead * 100 / totalBytes));
                    request.setStatus(Status.PROGRESS);
                    sendProgress(response);

                    // A cancel set on the request elsewhere is noticed only here, between chunks.
                    if (request.getStatus() == Status.CANCELLED) {

                        serviceResponse.getConn().disconnect();
                        inputStream.close();
                        android.util.Log.v("BOOK_DOWNLOAD_CANCELED", request.getFilePath());
                        response.setStatus(Status.CANCELLED);
                        response.setMessage(AppLabels.downloadCanceled);
                        request.setStatus(Status.CANCELLED);

                        request.cancel();
                    }
                }
                serviceResponse.getConn().disconnect();

                bufferedOutStream.flush();
                bufferedOutStream.close();

                inputStream.close();
            } else {
                response.setStatus(Status.ERROR);
                response.setMessage(serviceResponse.getMessage());
                return response;
            }
        } catch (SocketTimeoutException ex) {
            response.setStatus(Status.ERROR);
            response.setMessage(AppLabels.slowNet);
        } catch (InterruptedIOException ex) {
            // SocketTimeoutException is a subclass of InterruptedIOException, so the timeout catch
            // must stay first. This CANCELLED status is later replaced by ERROR in finally unless
            // the byte counts match.
            response.setStatus(Status.CANCELLED);
            response.setMessage(AppLabels.downloadInterrupted);
        } catch (Exception ex) {
            response.setStatus(Status.ERROR);
            response.setMessage(AppLabels.downloadInterrupted);
        } finally {

            try {
                // Streams may already be closed on the normal path. Any failure while closing is
                // ignored so that the outcome logic below still runs.
                if (serviceResponse != null && serviceResponse.getConn() != null) serviceResponse.getConn().disconnect();
                if (bufferedOutStream != null) bufferedOutStream.close();
                if (inputStream != null) inputStream.close();
            } catch (Exception ignored) {
            }
            try {
                android.util.Log.v("BOOK_DOWNLOADED", request.getFilePath());
                // Completion requires a positive expected length matched exactly by the bytes
                // read. Anything else, including a cancel, is reported as an error, keeping a
                // message already set, and both the temporary and final files are removed.
                if (totalBytes == totalRead && totalBytes > 0) {

                    file.renameTo(new File(request.getFilePath()));
                    // Database updates depend on the downloadContent value (0, 1 or 2) with
                    // contentClass 0. A token is stored only for 0 and 1. Other combinations are
                    // renamed but not recorded.
                    if (request.getDownloadContent() == 0 && request.getContentClass() == 0) {
                        ProductDAO.updateDownloadedStatus(request.getContentId(), true);
                        ProductDAO.updateEToken(request.getContentId(), downloadToken);
                    }

                    if (request.getDownloadContent() == 1 && request.getContentClass() == 0) {
                        SubscriptionDAO.updateDownloadedStatus(request.getContentId(), request.getDownloadContent(), true);
                        SubscriptionDAO.updateEToken(request.getContentId(), request.getDownloadContent(), downloadToken);
                    }

                    if (request.getDownloadContent() == 2 && request.getContentClass() == 0) {
                        SubscriptionDAO.updateDownloadedStatus(request.getContentId(), request.getDownloadContent(), true);

                    }

                    response.setStatus(Status.COMPLETED);
                    response.setMessage(AppLabels.downloadSuccess);
                } else {
                    response.setStatus(Status.ERROR);
                    if (response.getMessage() == null)
                        response.setMessage(AppLabels.downloadInterrupted);
                    deleteFileOnError(file, request.getFilePath());
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                // A failure here, for example in a DAO call after the rename, still deletes the
                // file at the final path.
                response.setStatus(Status.ERROR);
                response.setMessage(AppLabels.downloadInterrupted);

                deleteFileOnError(file, request.getFilePath());
            }

            // Runs whatever the outcome, after status and message are final.
            ClipboardModel.submitDownloadStatus(request.getContent());
            AppGlobals.sendBroadcastEvent(BroadcastEvent.DOWNLOAD_COMPLETED, null);

        }

        return response;
    }

    /**
     * Removes both the temporary and the final file. The file is null when run failed before
     * creating it, so it is checked separately from the path.
     */
    private void deleteFileOnError(File file , String filePath){

        if(file != null  && file.exists()){
            file.delete();
        }
        if( filePath != null){
            File f = new File(filePath);
            if(f.exists()){
                f.delete();
            }

        }
    }


    /**
     * Skipped once the request is cancelled and when no handler is set. The message carries the
     * same response instance that run returns, so its progress and status keep changing after
     * sending.
     */
    private void sendProgress(DownloadResponse response) {
        if (request.getStatus() == Status.CANCELLED) return;

        // request listener if there
        if (request.getProgressHandler() != null) {
            // send update message on handler
            response.setProgress(request.getProgress());
            response.setStatus(request.getStatus());
            request.getProgressHandler().obtainMessage(
                    UPDATE,
                    response
            ).sendToTarget();
        }
    }
}
