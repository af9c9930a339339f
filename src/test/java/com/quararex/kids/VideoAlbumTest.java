/*
 * Follows a home-screen album into its list and on to playback. Tapping the 好习惯动画 cell in nm must
 * start VideoAlbumListActivity, whose hw list then holds two videos. Tapping 刷牙歌 动画 starts
 * KidsVideoPlayerActivity with that title, and a report containing contentId=7 reaches
 * AppRun.stub. The launched player's playlist g0 holds the album's two videos, and its first row's
 * e5 view has a positive width.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.quararex.kids.jalsalix.video.KidsVideoPlayerActivity;
import com.quararex.kids.main.MainActivity;
import com.quararex.kids.videoalbum.VideoAlbumListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumTest extends AppWithStubs {

    @Test
    public void anAlbumListsItsVideosAndATapPlaysAndReportsIt() throws Exception {
        AppRun.network(true);
        MainActivity home = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // the album cell of the first page's grid
        HomeScreenTest.tapRow(HomeScreenTest.findText(home.findViewById(R.id.nm), "好习惯动画"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoAlbumListActivity.class.getName(), intent.getComponent().getClassName());

        VideoAlbumListActivity album = AppRun.launch(VideoAlbumListActivity.class, intent);
        AppRun.settle(10);
        RecyclerView videos = album.findViewById(R.id.hw);
        assertEquals(2, videos.getAdapter().getItemCount());
        HomeScreenTest.tapRow(HomeScreenTest.findText(videos, "刷牙歌 动画"));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KidsVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("刷牙歌 动画", play.getStringExtra("title"));
        AppRun.settle(20);
        // The report is checked before the test launches the player, so it comes from the tap in
        // the album list and not from the player.
        assertTrue(AppRun.stub.reports.toString(), AppRun.stub.reports.toString().contains("contentId=7"));

        KidsVideoPlayerActivity player = AppRun.launch(KidsVideoPlayerActivity.class, play);
        AppRun.settle(20);
        RecyclerView playlist = player.findViewById(R.id.g0);
        assertEquals("the album's videos", 2, playlist.getAdapter().getItemCount());
        // Width is only required to be above zero, so any sizing from the row's own layout passes,
        // and a zero width would leave the picture no room.
        assertTrue("rows have room for their picture", playlist.getChildAt(0).findViewById(R.id.e5).getLayoutParams().width > 0);
    }
}
