package unnamed;

/**
 * 开始播放
 */
public final class PlayStartEvent {
}
