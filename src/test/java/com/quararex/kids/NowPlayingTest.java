/*
 * Plays a two-track queue through PlaybackController, then opens AudioLyricActivity with a
 * deep-link intent. The test checks that the first track's lyric file was fetched from the stub,
 * and that three of the screen's controls act on the controller and open the share dialog.
 * ShadowMediaPlayer gives every source a 600000 ms duration, so preparing succeeds without real
 * media.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.quararex.kids.audiolyric.AudioLyricActivity;
import com.quararex.kids.garririo.audio.AudioPlayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;

import unnamed.LyricFileUtils;
import unnamed.PlaybackController;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest extends AppWithStubs {

    @Test
    public void theNowPlayingScreenControlsTheTrackAndShowsItsLyric() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        AppRun.network(true);
        ArrayList<AudioPlayBean> queue = new ArrayList<>();
        for (String name : new String[]{"小星星", "两只老虎"}) {
            AudioPlayBean track = new AudioPlayBean();
            track.audioName = name;
            track.albumName = "经典儿歌";
            track.albumPic = AppRun.stub.base() + "/pic/a201.png";
            // queue.size() is 0 and then 1, so the URLs end in audio_201_210_0.mp3 and
            // audio_201_211_0.mp3; the first is why the lyric checked below is
            // audio_201_210_0.lrc.
            track.playUrl = AppRun.stub.base() + "/media/audio_201_21" + queue.size() + "_0.mp3";
            queue.add(track);
        }
        // The playlist is set before play, so R.id.ff has a second track to move to.
        PlaybackController.getInstance().setPlaylist(queue);
        PlaybackController.getInstance().play(RuntimeEnvironment.getApplication(), queue.get(0));
        AppRun.settle(5);

        AudioLyricActivity screen = AppRun.launch(AudioLyricActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kyy://app.example/audiolyric")));
        AppRun.settle(20);
        assertTrue("the lyric came from the stub", new File(LyricFileUtils.getLyricDir(), "audio_201_210_0.lrc").exists());

        // After R.id.fb the controller must report not playing. R.id.ff then must make the second
        // queued track current.
        screen.findViewById(R.id.fb).performClick();
        assertFalse(PlaybackController.getInstance().isPlaying());
        screen.findViewById(R.id.ff).performClick();
        AppRun.settle(5);
        assertEquals("两只老虎", PlaybackController.getInstance().getCurrentAudio().audioName);

        screen.findViewById(R.id.fg).performClick();
        AppRun.settle(20);
        // A non-null list view means the latest dialog is a list of choices, not just a message.
        assertNotNull("share offers WeChat chat or timeline", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView());
    }
}
