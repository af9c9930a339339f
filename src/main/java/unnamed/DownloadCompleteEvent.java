package unnamed;

/**
 * 下载进度更新了
 */
public final class DownloadCompleteEvent {
}
