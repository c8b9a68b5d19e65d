/*
 * Priority levels a download request can carry, from LOW to IMMEDIATE.
 */
package soccer.tutor.reader.downloader;

/**
 * 下载优先级
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
