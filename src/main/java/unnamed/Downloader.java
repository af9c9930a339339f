package unnamed;

/**
 * The downloader UpgradeManager may hold; only its type is used.
 */
public interface Downloader {
}
