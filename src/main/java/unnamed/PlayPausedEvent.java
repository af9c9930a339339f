package unnamed;

/**
 * 音频暂停了
 */
public final class PlayPausedEvent {
}
