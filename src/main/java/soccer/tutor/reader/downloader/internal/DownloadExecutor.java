/*
 * Fixed-size thread pool for downloads: core and maximum sizes are equal with zero keep-alive.
 * Waiting tasks sit in a PriorityBlockingQueue, so they are ordered by how the queued tasks
 * compare, not by arrival.
 */
package soccer.tutor.reader.downloader.internal;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor extends ThreadPoolExecutor {

    DownloadExecutor(int maxNumThreads, ThreadFactory factory) {
        super(
                maxNumThreads,
                maxNumThreads,
                0,
                TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(),
                factory);
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        // The cast throws ClassCastException for any Runnable that is not a DownloadRunnable.
        DownloadFutureTask futureTask = new DownloadFutureTask((DownloadRunnable) runnable);
        execute(futureTask);
        return futureTask;
    }
}
