package soccer.tutor.reader.downloader.internal;

import java.util.concurrent.Executor;

/**
 * Defines the threads which will be used for background and UI operations.
 */
public interface ExecutorSupplier {


    Executor forBackgroundTasks();
    /**
     * Download tasks get their own executor type.
     */
    DownloadExecutor forDownloadTasks();
    Executor forMainThreadTasks();
}
