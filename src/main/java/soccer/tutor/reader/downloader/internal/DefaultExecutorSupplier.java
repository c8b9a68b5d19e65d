/*
 * Supplies the three executors the downloader uses: a DownloadExecutor for downloads, a single
 * background thread that runs tasks one at a time in submission order, and the main thread reached
 * through a Handler.
 */
package soccer.tutor.reader.downloader.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class DefaultExecutorSupplier implements ExecutorSupplier {

    /**
     * Sized from the processor count: with 4 cores this is 2 * 4 + 1 = 9 threads.
     */
    private static final int MAX_NUM_THREADS = 2 * Runtime.getRuntime().availableProcessors() + 1;

    private final DownloadExecutor downloadExecutor = new DownloadExecutor(MAX_NUM_THREADS, Executors.defaultThreadFactory());
    private final Executor backgroundExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public Executor forBackgroundTasks() {
        return backgroundExecutor;
    }

    @Override
    public DownloadExecutor forDownloadTasks() {
        return downloadExecutor;
    }

    @Override
    public Executor forMainThreadTasks() {
        // Each execute call posts the runnable to the main looper's queue.
        return mainHandler::post;
    }
}
