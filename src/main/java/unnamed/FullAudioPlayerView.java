/*
 * Full-screen variant of MiniAudioPlayerView with layout R.layout.b5 and its own icons. It
 * replaces the mini progress bar and combined time text with a draggable SeekBar plus separate
 * position and duration labels. Positions from PlaybackController are milliseconds, while
 * audio.time is in seconds, so it is multiplied by 1000 to match.
 */
package unnamed;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.garririo.audio.AudioPlayBean;

public final class FullAudioPlayerView extends MiniAudioPlayerView {
	SeekBar seekBar;
	TextView durationText;
	TextView positionText;

	public FullAudioPlayerView(Activity activity) {
		// The superclass constructor calls the overridden getLayoutId and icon setters before this
		// line returns. Those overrides must use only superclass fields, because seekBar and the
		// labels are still null then.
		super(activity);
		seekBar = findViewById(R.id.iw);
		durationText = findViewById(R.id.m5);
		positionText = findViewById(R.id.le);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Fires for both user drags and timer updates, keeping the position label in step
				// with the thumb.
				positionText.setText(TimeFormatter.formatDuration(progress, ":"));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the timer so its ticks cannot move the thumb while the user drags it.
				stopProgressUpdates();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// With no current audio the timer stays stopped and no seek is sent.
				if (PlaybackController.getInstance().getCurrentAudio() == null) {
					return;
				}
				int progress = seekBar.getProgress();
				PlaybackController.getInstance().seekTo(progress);
				startProgressUpdates();
			}
		});
	}

	@Override
	public final void setPlaylistIcon() {
		playlistButton.setImageResource(R.drawable.ah);
	}

	@Override
	public final void setPreviousIcon() {
		previousButton.setImageResource(R.drawable.ae);
	}

	@Override
	public final void setNextIcon() {
		nextButton.setImageResource(R.drawable.af);
	}

	@Override
	public final void setListLoopIcon() {
		modeButton.setImageResource(R.drawable.gm);
	}

	@Override
	public final void setShuffleIcon() {
		modeButton.setImageResource(R.drawable.gk);
	}

	@Override
	public final void setSingleLoopIcon() {
		modeButton.setImageResource(R.drawable.go);
	}

	@Override
	public final void setPlayIcon() {
		playPauseButton.setImageResource(R.drawable.ag);
	}

	@Override
	public final void setPauseIcon() {
		playPauseButton.setImageResource(R.drawable.ad);
	}

	@Override
	public final void updateProgress() {
		// Runs on the progress Timer's thread, not the main thread.
		int currentPosition = PlaybackController.getInstance().getPosition();
		seekBar.setProgress(currentPosition);
	}

	@Override
	public final void updateTimeText() {
		AudioPlayBean audio = PlaybackController.getInstance().getCurrentAudio();
		if (audio == null) {
			return;
		}
		durationText.setText(TimeFormatter.formatDuration(audio.time * 1000, ":"));
		positionText.setText(TimeFormatter.formatDuration(PlaybackController.getInstance().getPosition(), ":"));
	}

	@Override
	public final void showAudioInfo(AudioPlayBean audio) {
		durationText.setText(TimeFormatter.formatDuration(audio.time * 1000, ":"));
		positionText.setText(TimeFormatter.formatDuration(PlaybackController.getInstance().getPosition(), ":"));
		// For a 185-second track the bar's range becomes 0 to 185000 ms. Unlike the superclass
		// version, this leaves the parent's visibility unchanged.
		seekBar.setMax(audio.time * 1000);
		seekBar.setProgress(PlaybackController.getInstance().getPosition());
	}

	@Override
	public final int getLayoutId() {
		return R.layout.b5;
	}
}
