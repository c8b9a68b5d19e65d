/*
 * Execution states a download request can report through its status.
 */
package soccer.tutor.reader.downloader;

/**
 * 一个下载请求的执行状态
 */
public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    PROGRESS,
    ERROR,
    START,
    UNKNOWN
}
