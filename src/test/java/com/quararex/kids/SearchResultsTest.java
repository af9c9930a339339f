/*
 * Opens SearchResultActivity with the keyword given as both the title and the keyword extra, then
 * checks the results. A keyword with audio and video results gets two tabs, and tapping an audio
 * row plays that track. A keyword with no results shows R.id.ep after exactly one request. A video
 * keyword's list grows from 6 to 10 items once it is scrolled to its end.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quararex.kids.search.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.ItemAdapter;
import unnamed.PlaybackController;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest extends AppWithStubs {

    private static SearchResultActivity search(String keyword) throws Exception {
        Intent intent = new Intent().putExtra("title", keyword).putExtra("keyword", keyword);
        SearchResultActivity activity = AppRun.launch(SearchResultActivity.class, intent);
        // Twenty settles let the search request finish before the caller reads the screen.
        AppRun.settle(20);
        return activity;
    }

    @Test
    public void resultsOfTwoKindsGetATabEachAndNoneShowsTheEmptyState() throws Exception {
        SearchResultActivity both = search("故事");
        View root = both.getWindow().getDecorView();
        assertNotNull(HomeScreenTest.findText(root, "音频"));
        assertNotNull(HomeScreenTest.findText(root, "视频"));
        assertNotNull("the audio tab lists the matching tracks", HomeScreenTest.findText(root, "三只小猪 故事"));

        // Media and network are prepared just before the tap, since only playback needs them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        AppRun.network(true);
        HomeScreenTest.tapRow(HomeScreenTest.findText(root, "三只小猪 故事"));
        AppRun.settle(10);
        // The current track's album must be the expected album name.
        assertEquals("an audio result plays", "睡前故事", PlaybackController.getInstance().getCurrentAudio().albumName);

        SearchResultActivity none = search("恐龙");
        assertEquals(View.VISIBLE, none.findViewById(R.id.ep).getVisibility());
        // Exactly one request to /api/search/type/list with keyword=恐龙 may reach the stub for the
        // empty search.
        assertEquals("one search request", 1, AppRun.stub.requests.stream()
                .filter(r -> r.contains("/api/search/type/list") && r.contains("keyword=恐龙")).count());
    }

    @Test
    public void videoResultsLoadTheNextPageAtTheEndOfTheList() throws Exception {
        RecyclerView list = search("动画").findViewById(R.id.hw);
        assertEquals(6, ((ItemAdapter) list.getAdapter()).items.size());
        // Scrolling to the last of the six items is what loads the next page, which brings the
        // total to 10.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.settle(20);
        assertEquals("all 10 videos and albums", 10, ((ItemAdapter) list.getAdapter()).items.size());
    }
}
