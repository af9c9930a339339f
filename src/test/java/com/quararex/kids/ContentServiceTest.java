/*
 * Checks that the content client's tab paging, album and search-by-type calls return bodies that
 * parse into the app's beans, using the stub server's data. Result is the shared callback, also
 * used by the error test. It records code and body in its main-thread half, and await drives the
 * main looper until that half has run.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quararex.kids.garririo.model.AlbumListBean;
import com.quararex.kids.garririo.model.VideoMainBean;
import com.quararex.kids.search.SearchResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CacheFileUtils;
import unnamed.GsonUtil;
import unnamed.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest extends AppWithStubs {
    /** Runs the main looper until the callback's main-thread half (onUiResult) has run. */
    static final class Result extends ResponseCallback {
        int code;
        String body;
        /**
         * Set last in onUiResult, so once await sees it true, code and body are already filled.
         */
        boolean done;

        @Override
        public void onUiResult(int code, String response) {
            this.code = code;
            this.body = response;
            done = true;
        }

        Result await() throws InterruptedException {
            // At most 500 rounds of 20 ms, about ten seconds, each idling the main looper so
            // posted callbacks run. If no answer comes, the assertion fails with "no answer"
            // rather than returning empty fields.
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Test
    public void pagesAlbumsAndSearchParseIntoTheBeans() throws Exception {
        Result first = new Result();
        // Offset 0 gives the first page: six items out of a count of twelve, so a second page
        // remains.
        CacheFileUtils.getTabList(1, 0, first);
        VideoMainBean page = GsonUtil.fromJson(first.await().body, VideoMainBean.class);
        assertEquals(200, first.code);
        assertEquals(6, page.getRes().getContent().getList().size());
        assertEquals(12, page.getRes().getContent().getCount());
        assertEquals(2, page.getRes().getHeader().size());

        Result next = new Result();
        // The second argument is the offset. 6 asks for the remaining six of the twelve items, and
        // the third of those must have pt equal to 1.
        CacheFileUtils.getTabList(1, 6, next);
        VideoMainBean page2 = GsonUtil.fromJson(next.await().body, VideoMainBean.class);
        assertEquals(6, page2.getRes().getContent().getList().size());
        assertEquals(1, page2.getRes().getContent().getList().get(2).getPt());

        Result album = new Result();
        CacheFileUtils.getAlbumList(101, album);
        // Album 101 parses into four entries, the first of type 2.
        AlbumListBean albumBean = GsonUtil.fromJson(album.await().body, AlbumListBean.class);
        assertEquals(4, albumBean.getRes().size());
        assertEquals(2, albumBean.getRes().get(0).getType());

        Result kinds = new Result();
        // The second argument changes the response's shape. With 0 the body parses as a
        // SearchResultBean whose header type is "1_2". With 2 it parses as a VideoMainBean page of
        // six items out of ten.
        CacheFileUtils.searchByType("故事", 0, 0, kinds);
        assertEquals("1_2", GsonUtil.fromJson(kinds.await().body, SearchResultBean.class).getRes().getHeader().getType());
        Result videos = new Result();
        CacheFileUtils.searchByType("动画", 2, 0, videos);
        VideoMainBean found = GsonUtil.fromJson(videos.await().body, VideoMainBean.class);
        assertEquals(10, found.getRes().getContent().getCount());
        assertEquals(6, found.getRes().getContent().getList().size());
    }
}
