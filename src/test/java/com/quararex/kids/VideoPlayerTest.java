/*
 * Covers the player screen. openVideo launches the player the way a tap on a home-screen card does
 * and lets it settle, and title reads the m4 text. The tests check that the playlist is filled
 * from the home page and grows when scrolled to its end, and that ending playback moves on or
 * repeats depending on the mode. They also check that a tap on h_ shows g0 and na for eight
 * seconds, that the lock f7 swallows taps until a long press on nc, and that sharing says so when
 * WeChat is missing.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.quararex.kids.jalsalix.video.KidsVideoPlayerActivity;
import com.quararex.kids.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest extends AppWithStubs {

    /** Opens the player as the home list does when a video is tapped. */
    static KidsVideoPlayerActivity openVideo(String title) throws Exception {
        AppRun.network(true);
        MainActivity home = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        HomeScreenTest.tapRow(HomeScreenTest.findCard(home.findViewById(R.id.nm), title));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KidsVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        KidsVideoPlayerActivity player = AppRun.launch(KidsVideoPlayerActivity.class, intent);
        AppRun.settle(20);
        return player;
    }

    private static String title(KidsVideoPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.m4)).getText().toString();
    }

    @Test
    public void playsWithThePagePlaylistThenTheNextOrTheSameByMode() throws Exception {
        KidsVideoPlayerActivity player = openVideo("两只老虎 动画");
        assertEquals("两只老虎 动画", title(player));
        assertNotNull(player.player);
        android.support.v7.widget.RecyclerView playlist = player.findViewById(R.id.g0);
        // At launch the playlist holds only the six videos the home page had loaded.
        assertEquals("the page's videos fill the playlist", 6, playlist.getAdapter().getItemCount());
        // A 200-pixel height leaves room for only a few rows, so scrolling to position 5 reaches
        // the list's end, and the next page's videos bring the count to 8.
        playlist.getLayoutParams().height = 200; // a landscape screen shows a few rows
        playlist.requestLayout();
        AppRun.settle(5);
        playlist.smoothScrollToPosition(5);
        AppRun.settle(20);
        assertEquals("the page's next videos at the list's end", 8, playlist.getAdapter().getItemCount());

        // onPlaybackEnded is called directly instead of playing to the end, and in the default
        // list loop it advances from 两只老虎 动画 to 数字歌 动画.
        player.onPlaybackEnded();
        assertEquals("list loop goes on to the next", "数字歌 动画", title(player));
        // One click on av reaches repeat-one, so the next ending keeps the same title.
        player.findViewById(R.id.av).performClick();
        player.onPlaybackEnded();
        assertEquals("repeat one stays", "数字歌 动画", title(player));
    }

    @Test
    public void aTapShrinksToThePlaylistForEightSeconds() throws Exception {
        KidsVideoPlayerActivity player = openVideo("两只老虎 动画");
        player.findViewById(R.id.h_).performClick();
        AppRun.settle(5);
        assertEquals(View.VISIBLE, player.findViewById(R.id.g0).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.na).getVisibility());
        // idleFor advances the main looper's clock by 8 s and runs delayed work, such as the
        // return to full size, without waiting in real time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        AppRun.settle(5);
        assertEquals("back to full size", View.INVISIBLE, player.findViewById(R.id.na).getVisibility());
    }

    @Test
    public void theLockIgnoresTapsUntilALongPress() throws Exception {
        KidsVideoPlayerActivity player = openVideo("两只老虎 动画");
        player.findViewById(R.id.f7).performClick();
        player.findViewById(R.id.h_).performClick();
        AppRun.settle(5);
        // While the lock is on, the h_ tap leaves na invisible, and nc is shown as the way out.
        assertEquals("locked: no shrink", View.INVISIBLE, player.findViewById(R.id.na).getVisibility());
        View unlock = player.findViewById(R.id.nc);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        unlock.performLongClick();
        AppRun.settle(5);
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, player.findViewById(R.id.na).getVisibility());
    }

    @Test
    public void shareGoesToWeChatAndSaysSoWhenItIsMissing() throws Exception {
        KidsVideoPlayerActivity player = openVideo("两只老虎 动画");
        player.findViewById(R.id.fj).performClick();
        AppRun.settle(20);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks item 0 of the share dialog's list, and without WeChat installed the app toasts
        // instead of starting it.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
