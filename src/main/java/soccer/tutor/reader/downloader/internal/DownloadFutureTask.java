/*
 * Wraps a DownloadRunnable in a FutureTask with a null result, so the executor's queue can compare
 * tasks by the runnable's priority and sequence.
 */
package soccer.tutor.reader.downloader.internal;

import java.util.concurrent.FutureTask;

/**
 * Orders waiting downloads in the executor's queue: higher priority first, then first queued.
 */
class DownloadFutureTask extends FutureTask<Void> implements Comparable<DownloadFutureTask> {

    private final DownloadRunnable runnable;

    DownloadFutureTask(DownloadRunnable runnable) {
        super(runnable, null);
        this.runnable = runnable;
    }

    @Override
    public int compareTo(DownloadFutureTask other) {
        // With equal priority the sequences are subtracted, so 3 runs before 7. Otherwise the
        // ordinal difference is reversed, so ordinal 2 comes before ordinal 0.
        if (runnable.priority == other.runnable.priority)
            return runnable.sequence - other.runnable.sequence;
        return other.runnable.priority.ordinal() - runnable.priority.ordinal();
    }
}
