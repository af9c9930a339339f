/*
 * Checks the daily watch limit end to end and provides the parent-check helpers that other tests
 * use. answerParentCheck finds the latest AlertDialog's EditText with findEdit, reads the sum from
 * its hint, types the answer and confirms. The test seeds preferences so that only 20 seconds of a
 * 10-minute allowance remain and plays until the player is released. It then checks that the block
 * survives leaving and reopening, and that the parent check lifts it and zeroes the used time.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quararex.kids.jalsalix.video.KidsVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoLimitTest extends AppWithStubs {

    /** Answers the parent check's sum, as a grown-up would. */
    static void answerParentCheck() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = findEdit(dialog.getWindow().getDecorView());
        // Splitting on runs of spaces, plus, equals and question marks turns a hint such as 3 + 4
        // = ? into [3, 4], giving the answer 7, and the two numbers must come first.
        String[] sum = edit.getHint().toString().split("[ +=?]+");
        edit.setText(String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the positive button posted before the caller
        // checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first, returns the first EditText in child order, and returns null when the
     * tree has none.
     */
    static EditText findEdit(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void usedUpTimeStopsPlaybackBlocksTheNextStartUntilAParentEndsTheRest() throws Exception {
        // the user allowed storage, which a video played from its cache file asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PreferencesUtils.putString("kids", "forbid_time", "10分钟");
        // 580 seconds used of the 600 in 10分钟 leaves 20 s to play.
        PreferencesUtils.putInt("kids", "already_watch", 580);
        PreferencesUtils.putLong("kids", "watch_timestamp", System.currentTimeMillis());
        KidsVideoPlayerActivity player = VideoPlayerTest.openVideo("两只老虎 动画");
        assertNotNull(player.player);
        long start = System.currentTimeMillis();

        // 20 s left, playing on through a buffering after each seek: one countdown
        for (int i = 1; i <= 3; i++) {
            // Each seek is settled, and the loops below show that the countdown still ends between
            // 10 and 30 s after start, so seeking neither restarts it nor adds a second one.
            player.player.seekTo(i * 1000);
            AppRun.settle(5);
        }
        // Waits on the wall clock because the limit is spent in real time, so settle(1) repeats
        // until 10 s have passed.
        while (System.currentTimeMillis() - start < 10000) {
            AppRun.settle(1);
        }
        assertNotNull("20 s last more than 10 s", player.player);
        // Stops as soon as player becomes null, with a 30 s ceiling so that a stuck countdown
        // fails the next assertion instead of hanging the test.
        while (player.player != null && System.currentTimeMillis() - start < 30000) {
            AppRun.settle(1);
        }
        assertNull("playback stops", player.player);
        assertEquals(View.VISIBLE, player.findViewById(R.id.nh).getVisibility());
        assertEquals("the edit-windows button is for rest windows only", View.GONE, player.findViewById(R.id.b8).getVisibility());
        // A positive forbid_timestamp is stored once the block takes effect.
        assertTrue(PreferencesUtils.getLong("kids", "forbid_timestamp") > 0);
        AppRun.leaveAndReturn(player);
        assertNull("Home and back keeps the block", player.player);

        KidsVideoPlayerActivity again = VideoPlayerTest.openVideo("两只老虎 动画");
        assertTrue(again.forbidden);
        assertEquals(View.VISIBLE, again.findViewById(R.id.nh).getVisibility());

        // md opens the parent check, and a correct answer hides nh, gives the screen a player
        // again and sets already_watch back to 0.
        again.findViewById(R.id.md).performClick();
        answerParentCheck();
        assertEquals(View.GONE, again.findViewById(R.id.nh).getVisibility());
        assertNotNull(again.player);
        assertEquals(0, PreferencesUtils.getInt("kids", "already_watch"));
        // the countdown starts again from the whole time
        AppRun.settle(20);
        // Pausing saves the time watched so far, and a value below 10 shows the count restarted
        // from zero rather than going on from 580.
        again.player.setPlayWhenReady(false);
        AppRun.settle(2);
        int watched = PreferencesUtils.getInt("kids", "already_watch");
        assertTrue("watched " + watched, watched > 0 && watched < 10);
    }
}
