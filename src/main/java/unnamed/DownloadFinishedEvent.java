package unnamed;

/**
 * 一个下载完成了
 */
public final class DownloadFinishedEvent {
}
