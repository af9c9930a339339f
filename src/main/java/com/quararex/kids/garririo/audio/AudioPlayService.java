/*
 * Handles start intents by reading the integer "type" extra and acting on the shared
 * PlaybackController singleton. Type 1 toggles between pause and resume, 2 plays the next track, 3
 * plays the previous one, and 4 pauses and cancels notification 1. Any other value, including a
 * missing extra (read as 0), does nothing. Binding is refused, so it works only as a started
 * service.
 */
package com.quararex.kids.garririo.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quararex.kids.jalvelin.JalveLinApplication;

import unnamed.PlaybackController;

public class AudioPlayService extends Service {

	public AudioPlayService() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // A null intent, which the system may send when it restarts the service, is passed to the
	    // superclass without any action.
	    if (intent==null) {
	      return super.onStartCommand(intent, flags, startId);	
		}
		int type = intent.getIntExtra("type", 0);
		if (type == 1) {
			// Toggle状态
			if (PlaybackController.getInstance().isPlaying()) {
				PlaybackController.getInstance().pause();
			} else {
				PlaybackController.getInstance().resume();
			}
		} else if (type == 2) {
			// 下一首
			PlaybackController.getInstance().playNext(false);
		} else if (type == 3) {
			// 上一首
			PlaybackController.getInstance().playPrevious();
		} else if (type == 4) {
			// 暂停播放并关闭通知
			PlaybackController controller = PlaybackController.getInstance();
			// Pauses the player directly and tells the screens, without posting the notification
			// again. Any exception is ignored, so the notification is still cancelled.
			try {
				if (PlaybackController.getInstance().isPlaying()) {
					controller.audioPlayer.pause();
					controller.playerCallback.onPlayPaused();
				}
			} catch (Exception e) {
			}
			// The notification manager comes from the application instance, and id 1 is cancelled
			// even when the pause step failed or the player was already paused.
			NotificationManager mManager = (NotificationManager) JalveLinApplication
					.getInstance().getSystemService(
							Context.NOTIFICATION_SERVICE);
			mManager.cancel(1);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding always throws, so callers have to start this service with an Intent.
		throw new UnsupportedOperationException("Not yet implemented");
	}
}
