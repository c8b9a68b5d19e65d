package soccer.tutor.reader.downloader.internal;

/**
 * Holds the executors shared by all downloads.
 */
public class Core {

    private static Core instance;
    private final ExecutorSupplier executorSupplier;

    private Core() {
        executorSupplier = new DefaultExecutorSupplier();
    }

    public static synchronized Core getInstance() {
        if (instance == null) {
            instance = new Core();
        }
        return instance;
    }

    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    /**
     * Stops the download threads; the next getInstance builds new executors.
     */
    public static synchronized void shutDown() {
        if (instance != null) {
            instance.executorSupplier.forDownloadTasks().shutdownNow();
            instance = null;
        }
    }
}
