/*
 * Opens a picture book from the home grid and checks its paging. The tapped cell must start
 * PictureBookPlayerActivity, and the book must have three pages with a 1/3 counter. The end of the
 * narration, fired through the shadow of the activity's mediaPlayer, turns page 0 to 1. R.id.fa
 * and R.id.ff then move forward and back, each disabled at its end of the book.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quararex.kids.jalsalix.picturebook.PictureBookPlayerActivity;
import com.quararex.kids.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PictureBookTest extends AppWithStubs {

    @Test
    public void pagesLoadNarrationTurnsThemAndTheEndsStopTheButtons() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        AppRun.network(true);
        MainActivity home = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // the picture-book cell of the first page's grid opens the book
        HomeScreenTest.tapRow(HomeScreenTest.findText(home.findViewById(R.id.nm), "小熊过生日 绘本"));
        // The tap only records the start; the activity is then launched by hand with that recorded
        // intent, so it gets the extras home built.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureBookPlayerActivity.class.getName(), intent.getComponent().getClassName());
        PictureBookPlayerActivity book = AppRun.launch(PictureBookPlayerActivity.class, intent);
        AppRun.settle(10);

        ViewPager pages = book.findViewById(R.id.nm);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("1/3", ((TextView) book.findViewById(R.id.ls)).getText().toString());
        assertFalse("no previous page on the first", book.findViewById(R.id.ff).isEnabled());

        // invokeCompletionListener calls the listener the activity set on mediaPlayer as if
        // playback had ended, so no real time has to pass.
        shadowOf(book.mediaPlayer).invokeCompletionListener();
        AppRun.settle(5);
        assertEquals("the narration's end turns the page", 1, pages.getCurrentItem());
        // Page trace: the narration moved 0 to 1, R.id.fa moves 1 to 2, the last of 3, where
        // R.id.fa is disabled; R.id.ff then goes back to 1.
        book.findViewById(R.id.fa).performClick();
        AppRun.settle(5);
        assertEquals(2, pages.getCurrentItem());
        assertFalse("no next page on the last", book.findViewById(R.id.fa).isEnabled());
        assertTrue(book.findViewById(R.id.ff).isEnabled());
        book.findViewById(R.id.ff).performClick();
        AppRun.settle(5);
        assertEquals(1, pages.getCurrentItem());
    }
}
