/*
 * Checks under Robolectric that BaseVideoPlayerActivity.isRestPeriod follows the noon and night
 * windows set through ProfileStore, and that a video opened inside a rest window leaves the
 * activity's player null while the views nh and b8 are visible. Every window is built from the
 * current clock, so the outcome depends only on offsets of a minute or two from the time the test
 * runs.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quararex.kids.ellerix.BaseVideoPlayerActivity;
import com.quararex.kids.jalsalix.video.KidsVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ProfileStore;

@RunWith(RobolectricTestRunner.class)
public class VideoRestTest extends AppWithStubs {

    /**
     * Formats the wall-clock time minutesFromNow minutes away as HH:mm, e.g. -1 gives the minute
     * before now; the hour wraps past midnight, so 23:59 plus 2 minutes gives 00:01.
     */
    private static String at(int minutesFromNow) {
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }

    /**
     * Builds a window's JSON with the start time under the key name and the end time under path.
     */
    private static String window(boolean active, String start, String end) {
        return "{\"active\":" + active + ",\"name\":\"" + start + "\",\"path\":\"" + end + "\"}";
    }

    @Test
    public void aNapOrNightWindowBlocksWatchingAndOffersItsEditor() throws Exception {
        ProfileStore.setNoonTime(window(false, at(-1), at(1)));
        assertFalse("a switched-off window", BaseVideoPlayerActivity.isRestPeriod());
        ProfileStore.setNoonTime(window(true, at(1), at(2)));
        assertFalse("a window still to come", BaseVideoPlayerActivity.isRestPeriod());
        // The start is later than the end here, which the assertion message reads as a window
        // crossing midnight, with now inside its evening part.
        ProfileStore.setNightTime(window(true, at(-1), at(-2)));
        assertTrue("a night window that ends tomorrow", BaseVideoPlayerActivity.isRestPeriod());
        ProfileStore.setNightTime(window(true, at(2), at(1)));
        assertTrue("the part of a night window after midnight", BaseVideoPlayerActivity.isRestPeriod());
        ProfileStore.setNightTime("");
        // An active noon window from a minute ago to a minute ahead contains now.
        ProfileStore.setNoonTime(window(true, at(-1), at(1)));
        assertTrue(BaseVideoPlayerActivity.isRestPeriod());

        KidsVideoPlayerActivity player = VideoPlayerTest.openVideo("两只老虎 动画");
        assertNull(player.player);
        assertEquals(View.VISIBLE, player.findViewById(R.id.nh).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.b8).getVisibility());
    }
}
