/*
 * Compact player bar that mirrors the shared PlaybackController. Its buttons send play, pause,
 * previous, next and play-mode changes, and EventBus events for audio change, pause and resume
 * refresh its icons and title. While attached it stays registered on the default EventBus and runs
 * a one-second Timer. The Timer updates the progress bar, and through the main handler, the time
 * text. Subclasses change the look by overriding getLayoutId and the icon and progress methods,
 * which the constructor and timer call.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.audiolyric.AudioLyricActivity;
import com.quararex.kids.garririo.audio.AudioPlayBean;
import com.quararex.kids.main.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MiniAudioPlayerView extends FrameLayout implements View.OnClickListener {
	public Activity activity;

	public ImageView playPauseButton;
	public ImageView previousButton;
	public ImageView nextButton;
	public ImageView modeButton;
	public ImageView playlistButton;
	public TextView titleText;
	public TextView timeText;
	public ProgressBar progressBar;
	public ViewGroup lyricContainer;

	public MiniAudioPlayerView(Activity activity) {
		super(activity);
		this.activity = activity;

		// 绑定控件
		View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
		// These IDs are looked up in the layout from getLayoutId(), which a subclass may override.
		// Every one except R.id.n2 is used without a null check.
		playPauseButton = view.findViewById(R.id.fb);
		previousButton = view.findViewById(R.id.fa);
		nextButton = view.findViewById(R.id.ff);
		modeButton = view.findViewById(R.id.fo);
		playlistButton = view.findViewById(R.id.fk);
		titleText = view.findViewById(R.id.l6);
		timeText = view.findViewById(R.id.m1);
		progressBar = view.findViewById(R.id.h1);

		// Only these three icons are set here. The play/pause and mode icons wait for showAudio,
		// which reads the controller's state.
		setNextIcon();
		setPreviousIcon();
		setPlaylistIcon();

		// 注册点击事件
		playPauseButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		playlistButton.setOnClickListener(this);
		modeButton.setOnClickListener(this);

		// R.id.n2 is optional; a layout without it gets no lyric click target.
		lyricContainer = findViewById(R.id.n2);
		if (lyricContainer != null) {
			lyricContainer.setOnClickListener(this);
		}
	}

	private void selectHomeTab(){

		// Only a MainActivity host is told to switch to tab 0; other hosts are left alone.
		if (activity instanceof MainActivity){
			((MainActivity) activity).updateTabUi(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fb:
				// This branch does not touch the icon; onAudioPause and onAudioResume set it.
				if (PlaybackController.getInstance().isPlaying()) {
					PlaybackController.getInstance().pause();
				} else {
					PlaybackController.getInstance().resume();
				}
				break;
			case R.id.fa:
				PlaybackController.getInstance().playPrevious();
				break;
			case R.id.ff:
				PlaybackController.getInstance().playNext(false);
				break;
			case R.id.fk:
				// The dialog receives the playList held by the controller's playQueue.
				new PlayQueueDialog(activity, PlaybackController.getInstance().playQueue.playList).show();
				break;
			case R.id.fo:
				// Cycles the mode 3 to 2 to 4 and back to 3, showing the icon and toast for the
				// new mode. Any other mode value does nothing.
				if (PlaybackController.getInstance().playQueue.playMode == 3) {
					setSingleLoopIcon();
					PlaybackController.getInstance().setPlayMode(2);
					ToastUtil.showShort("单曲循环");
				} else if (PlaybackController.getInstance().playQueue.playMode == 2) {
					setShuffleIcon();
					PlaybackController.getInstance().setPlayMode(4);
					ToastUtil.showShort("随机播放");
				} else if (PlaybackController.getInstance().playQueue.playMode == 4) {
					setListLoopIcon();
					PlaybackController.getInstance().setPlayMode(3);
					ToastUtil.showShort("列表循环");
				}
				break;
			case R.id.n2:
				Intent intent = new Intent(activity, AudioLyricActivity.class);
				activity.startActivity(intent);
				break;
		}
	}

	public void setPlaylistIcon() {
		playlistButton.setImageResource(R.drawable.am);
	}

	public int getLayoutId() {
		return R.layout.b7;
	}

	public void setPreviousIcon() {
		previousButton.setImageResource(R.drawable.aj);
	}

	public void setNextIcon() {
		nextButton.setImageResource(R.drawable.ak);
	}

	public void setListLoopIcon() {
		modeButton.setImageResource(R.drawable.gz);
	}

	public void setShuffleIcon() {
		modeButton.setImageResource(R.drawable.gx);
	}

	public void setSingleLoopIcon() {
		modeButton.setImageResource(R.drawable.h1);
	}

	public void setPlayIcon() {
		playPauseButton.setImageResource(R.drawable.al);
	}

	public void setPauseIcon() {
		playPauseButton.setImageResource(R.drawable.ai);
	}

	public void updateProgress() {
		int currentPosition = PlaybackController.getInstance().getPosition();
		progressBar.setProgress(currentPosition);
	}

	public void updateTimeText() {
		// With no current audio this returns early and keeps the last text.
		AudioPlayBean audio = PlaybackController.getInstance().getCurrentAudio();
		if (audio == null) {
			return;
		}
		String current = TimeFormatter.formatDuration(PlaybackController.getInstance().getPosition(), ":");
		// audio.time is in seconds, so a 90-second track formats its total from 90000 ms. The
		// result is shown as "current/total".
		String total = TimeFormatter.formatDuration(audio.time * 1000,":");
		timeText.setText(current + "/" + total);
	}

	public void showAudioInfo(AudioPlayBean audio) {
		// 显示mini播放器
		ViewGroup miniPlayer = (ViewGroup) getParent();
		miniPlayer.setVisibility(View.VISIBLE);

		titleText.setText(audio.audioName);
		// The time text starts from zero even when getPosition() is further along; the next timer
		// tick rewrites it through updateTimeText.
		timeText.setText(TimeFormatter.formatDuration(0L, ":") + "/" + TimeFormatter.formatDuration(audio.time * 1000, ":"));
		progressBar.setMax(audio.time * 1000);
		progressBar.setProgress(PlaybackController.getInstance().getPosition());

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showAudio(AudioChangedEvent event) {
		// Subscribed on the main thread, so views can be changed directly.
		if (PlaybackController.getInstance().isPlaying()
		) {
			setPauseIcon();
		} else {
			setPlayIcon();
		}
		// 显示播放模式图标
		if (PlaybackController.getInstance().playQueue.playMode == 3) {
			setListLoopIcon();
		} else if (PlaybackController.getInstance().playQueue.playMode == 2) {
			setSingleLoopIcon();
		} else if (PlaybackController.getInstance().playQueue.playMode == 4) {
			setShuffleIcon();
		}

		AudioPlayBean audio = PlaybackController.getInstance().getCurrentAudio();
		// With no current audio, the timer is not started and the home tab is not selected.
		if (audio == null) {
			return;
		}
		showAudioInfo(audio);
		startProgressUpdates();
		selectHomeTab();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAudioPause(PlayPausedEvent event) {
		setPlayIcon();
		stopProgressUpdates();
		selectHomeTab();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAudioResume(PlayResumedEvent event) {
		// Reuses the full refresh. selectHomeTab is repeated so it runs even when there is no
		// current audio.
		showAudio(new AudioChangedEvent());
		selectHomeTab();
	}


	private void initProgressTimer(){

		// A java.util.Timer cannot be reused once cancelled, and a TimerTask cannot be scheduled
		// twice, so each start builds both anew. Cancelling first keeps at most one timer ticking.
		if (progressTimer != null) {
			progressTimer.cancel();
		}

		progressTimer = new Timer();
		progressTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's background thread; only the text update is posted to the
				// main handler.
				updateProgress();
				MainHandler.getHandler().post(new Runnable() {
					@Override
					public void run() {
						updateTimeText();
					}
				});

			}
		};
	}
	public final void startProgressUpdates() {
		initProgressTimer();
		// The first tick runs immediately, then one follows every 1000 ms.
		progressTimer.schedule(progressTask, 0, 1000);
	}

	public Timer progressTimer;
	public TimerTask progressTask;
	public final void stopProgressUpdates() {
		// The cancelled timer stays in the field until the next start replaces it.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered with EventBus.getDefault() on attach and unregistered on detach, so the two calls must stay
		// paired.
		EventBus.getDefault().register(this);
		showAudio(new AudioChangedEvent());
		// showAudio has already started updates when audio exists. This second start cancels that
		// timer and leaves exactly one running.
		startProgressUpdates();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
		// Stops the ticks once the view leaves the window.
		stopProgressUpdates();
	}
}
