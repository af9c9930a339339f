/*
 * Lazily created singleton that loads R.raw.b into a three-stream SoundPool on the system stream.
 * Unlike the other cue players, its playSound plays without checking ProfileStore or
 * PlaybackController.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quararex.kids.R;

public final class ToneCuePlayer {
	private static ToneCuePlayer instance;

	/**
	 * Only the first call's context builds the pool.
	 */
	public static ToneCuePlayer getInstance(Context context) {
		if (instance == null) {
			instance = new ToneCuePlayer(context);
		}
		return instance;
	}

	private SoundPool soundPool;

	private ToneCuePlayer(Context context) {
		soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
		soundPool.unload(R.raw.a);
		soundPool.unload(R.raw.d);
		soundPool.unload(R.raw.c);
		soundPool.load(context, R.raw.b, 1);
	}

	public final void playSound() {
		soundPool.play(1, 1, 1, 0, 0, 1);
	}
}
