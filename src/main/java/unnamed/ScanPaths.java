/*
 * Holds FilePaths.downloadDir as it was when this class loaded; later changes to it are not seen
 * here.
 */
package unnamed;

/**
 * 本地缓存扫描的目录
 */
public final class ScanPaths {
  public static String[] dirs = {FilePaths.downloadDir};
}
