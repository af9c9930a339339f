package unnamed;

/**
 * 开始播放缓存的音频
 */
public final class PlayAudioEvent {
}
