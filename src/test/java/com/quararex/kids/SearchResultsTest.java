package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.quararex.kids.search.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest extends AppWithStubs {

    private static SearchResultActivity search(String keyword) throws Exception {
        Intent intent = new Intent().putExtra("title", keyword).putExtra("keyword", keyword);
        SearchResultActivity activity = AppRun.launch(SearchResultActivity.class, intent);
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

        SearchResultActivity none = search("恐龙");
        assertEquals(View.VISIBLE, none.findViewById(R.id.ep).getVisibility());
    }
}
