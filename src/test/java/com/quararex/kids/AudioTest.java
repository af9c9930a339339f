/*
 * Plays an album track through its whole life: it opens from the songs tab, the cache proxy stores
 * the file, and the queue is stepped through in list-loop and in-order modes. The test then uses
 * the notification's buttons, closes playback and restores the queue after a simulated restart.
 * PlaybackController's singleton holds the state every step asserts on, and Robolectric's shadow
 * media player takes the place of real decoding.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.FrameLayout;

import com.quararex.kids.audioalbum.AudioAlbumListActivity;
import com.quararex.kids.garririo.audio.AudioPlayService;
import com.quararex.kids.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.FilePaths;
import unnamed.PlayQueue;
import unnamed.PlaybackController;
import unnamed.VideoCacheUtils;

@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppWithStubs {

    private static String current() {
        return PlaybackController.getInstance().getCurrentAudio().audioName;
    }

    private static void finishTrack() throws InterruptedException {
        // Fires the player's completion listener as if the track had reached its end, so the play
        // mode decides what comes next.
        shadowOf(PlaybackController.getInstance().audioPlayer).invokeCompletionListener();
        AppRun.settle(5);
    }

    /** What tapping a button of the posted notification starts. */
    private static Intent notificationButton(int id) throws InterruptedException {
        // Waits up to 50 single-round settles for notification 1 to be posted.
        for (int i = 0; i < 50 && shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1) == null; i++) {
            AppRun.settle(1);
        }
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // Inflating the RemoteViews into a real view lets a button be clicked; the service start
        // from its intent is then read off the shadow application.
        View views = n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        views.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void anAlbumTrackPlaysInItsQueueThroughModesTheNotificationAndARestart() throws Exception {
        // Every source reports a 600000 ms (10 minute) duration and 0 ms preparation, far longer
        // than the looper time the test advances, so tracks end only through finishTrack.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        AppRun.network(true);
        MainActivity home = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ((BottomNavigationMenuView) ((BottomNavigationView) home.findViewById(R.id.gi)).getChildAt(0)).getChildAt(1).performClick();
        AppRun.settle(20);
        HomeScreenTest.tapRow(HomeScreenTest.findText(home.findViewById(R.id.nm), "经典儿歌"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AudioAlbumListActivity album = AppRun.launch(AudioAlbumListActivity.class, intent);
        AppRun.settle(10);

        HomeScreenTest.tapRow(HomeScreenTest.findText(album.findViewById(R.id.hw), "两只老虎"));
        AppRun.settle(10);
        assertEquals("两只老虎", current());
        // The album's three tracks fill the queue; the later steps imply the order 小星星, 两只老虎, 找朋友.
        assertEquals(3, PlaybackController.getInstance().playQueue.playList.size());
        assertTrue(PlaybackController.getInstance().isPlaying());
        // the player's source is the cache proxy: a client that waits for the answer gets the
        // track, which the proxy keeps where downloads go, so its row shows it downloaded
        HttpURLConnection source = (HttpURLConnection) new URL(VideoCacheUtils.getProxyUrl(
                PlaybackController.getInstance().getCurrentAudio().playUrl)).openConnection();
        source.setReadTimeout(5000);
        try (InputStream body = source.getInputStream()) {
            // The first read proves the proxy answers; the loop drains the rest so the proxy can
            // finish writing the file.
            assertTrue(body.read(new byte[64]) > 0);
            while (body.read(new byte[8192]) > 0) {
            }
        }
        AppRun.settle(10);
        assertTrue(new File(FilePaths.downloadDir, "audio_201_212_0.mp3").exists());

        // the end of the queue: list loop (3) wraps, in-order (1) stops
        PlaybackController.getInstance().playNext(false);
        AppRun.settle(5);
        assertEquals("找朋友", current());
        // From 找朋友, the last track, list loop wraps to the first track, 小星星; previous from there
        // wraps back to 找朋友.
        PlaybackController.getInstance().setPlayMode(3);
        finishTrack();
        assertEquals("小星星", current());
        PlaybackController.getInstance().playPrevious();
        AppRun.settle(5);
        assertEquals("找朋友", current());
        PlaybackController.getInstance().setPlayMode(1);
        finishTrack();
        assertEquals("找朋友", current());
        assertFalse(PlaybackController.getInstance().isPlaying());

        // the notification's buttons: previous, then play/pause
        Intent previous = notificationButton(R.id.fe);
        assertEquals(AudioPlayService.class.getName(), previous.getComponent().getClassName());
        // startCommand(0, 1) means no flags and start id 1; the previous button moves from 找朋友 to
        // 两只老虎.
        Robolectric.buildService(AudioPlayService.class, previous).create().startCommand(0, 1);
        AppRun.settle(5);
        assertEquals("两只老虎", current());
        Robolectric.buildService(AudioPlayService.class, notificationButton(R.id.fb)).create().startCommand(0, 2);
        assertFalse(PlaybackController.getInstance().isPlaying());
        // close: playback pauses and the notification stays gone
        PlaybackController.getInstance().resume();
        // Playback is resumed first so that the close button acts on a playing track with a posted
        // notification.
        AppRun.settle(20);
        Robolectric.buildService(AudioPlayService.class, notificationButton(R.id.em)).create().startCommand(0, 3);
        AppRun.settle(20);
        assertFalse(PlaybackController.getInstance().isPlaying());
        assertNull(shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));

        // a restart: the queue comes back from its file when the songs section opens
        Thread.sleep(300);
        // Clearing the in-memory queue and setting the index to -1 mimics a fresh process, so the
        // three restored tracks can only come from the saved file.
        PlayQueue queue = PlaybackController.getInstance().playQueue;
        queue.playList.clear();
        queue.currentIndex = -1;
        // launch settles 20 rounds, so the queue has loaded before the size check.
        MainActivity again = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("tab", 1));
        AppRun.settle(10);
        assertEquals(3, queue.playList.size());
        assertEquals("两只老虎", current());
        assertNotNull(again);
    }
}
