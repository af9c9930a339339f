/*
 * Lazily created singleton that loads R.raw.d into a three-stream SoundPool on the system stream.
 * It plays the sound as a cue but stays silent when ProfileStore.getAudioControl() is false or
 * PlaybackController reports playback.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quararex.kids.R;

public final class AlertCuePlayer {
	private static AlertCuePlayer instance;

	/**
	 * Only the first call's context is used; later calls return the same instance.
	 */
	public static AlertCuePlayer getInstance(Context context) {
		if (instance == null) {
			instance = new AlertCuePlayer(context);
		}
		return instance;
	}

	private SoundPool soundPool;

	private AlertCuePlayer(Context context) {
		soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
		soundPool.unload(R.raw.a);
		soundPool.unload(R.raw.c);
		soundPool.unload(R.raw.b);
		soundPool.load(context, R.raw.d, 1);
	}

	public final void playSound() {
		if (!ProfileStore.getAudioControl()) {
			return;
		}
		if (PlaybackController.getInstance().isPlaying()) {
			return;
		}
		soundPool.play(1, 1, 1, 0, 0, 1);
	}
}
