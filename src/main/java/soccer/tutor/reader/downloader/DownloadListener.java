package soccer.tutor.reader.downloader;

/**
 * Receives download events, either from ProgressHandler or from the main-thread task executor.
 */
public interface DownloadListener {

    /**
     * This method will be called when downloading.
     * return {@link DownloadResponse} will be helpful for downloading response
     *
     */
    void onDownload(DownloadResponse response);
}
