/*
 * Lazily created singleton that loads R.raw.c into a three-stream SoundPool on the system stream.
 * It plays the sound unless audio control is off in ProfileStore or PlaybackController is playing.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quararex.kids.R;

public final class ClickCuePlayer {
	private static ClickCuePlayer instance;

	/**
	 * Later calls ignore their context and return the instance built on the first call.
	 */
	public static ClickCuePlayer getInstance(Context context) {
		if (instance == null) {
			instance = new ClickCuePlayer(context);
		}
		return instance;
	}

	private SoundPool soundPool;

	private ClickCuePlayer(Context context) {
		soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
		soundPool.unload(R.raw.a);
		soundPool.unload(R.raw.d);
		soundPool.unload(R.raw.b);
		soundPool.load(context, R.raw.c, 1);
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
