package unnamed;

/**
 * 音频继续播放了
 */
public final class PlayResumedEvent {
}
