/*
 * A plain mutable holder for one download row; its fields stay zero or null until the reader fills
 * them.
 */
package unnamed;

/**
 * One row of the system download provider, as ApkUtils reads it.
 */
public final class DownloadRecord {
    public long downloadId;
    public int status;
    public int visibility;
    public long currentBytes;
    public long totalBytes;
    public String uri;
}
