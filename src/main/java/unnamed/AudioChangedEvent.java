package unnamed;

/**
 * 当前音频变了
 */
public final class AudioChangedEvent {
}
