/*
 * Drives the downloads section of the home screen end to end. Downloaded files are faked by
 * registering tags for paths in the download directory with Robolectric's metadata retriever
 * shadow. Downloading from an album list creates the file, and the downloads tab's pager then
 * lists it offline. The helpers walk the view tree to find that pager, its empty state and list
 * rows, and cachePage opens the fourth bottom-navigation item before selecting a pager page. One
 * test downloads and bulk-deletes two audio tracks. The other opens an album video from the
 * video-albums page with every file of that album.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.kids.audioalbum.AudioAlbumListActivity;
import com.quararex.kids.main.MainActivity;
import com.quararex.kids.videoalbum.VideoAlbumListActivity;
import com.quararex.kids.widget.KidsViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import unnamed.FilePaths;
import unnamed.ItemAdapter;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends AppWithStubs {

    /** The tags a downloaded file carries: its name, its album with the album picture, its length. */
    private static File tagged(String file, String name, String album) {
        // Tags are keyed by absolute path, so the app must open this same path to see them. The
        // file itself is not created here, which lets the tests check its existence after a
        // download.
        String path = new File(FilePaths.downloadDir, file).getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, name);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, album);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        return new File(path);
    }

    private static File track(String file, String name) {
        // Every track gets the same album tag, which holds the album name and, after the '#', its
        // picture, so all tracks fall under one album.
        return tagged(file, name, "经典儿歌#127.0.0.1/pic/a201.png");
    }

    /** The list row that holds the text. */
    private static View row(View list, String text) {
        // Finds the first text under list that contains text, then climbs to its RecyclerView row.
        // If nothing matches, row receives null and throws a NullPointerException.
        return HomeScreenTest.row(HomeScreenTest.findText(list, text));
    }

    /**
     * Depth-first search that returns the first KidsViewPager, or null if there is none.
     * HomeScreenTest also uses it to reach the downloads pager.
     */
    static KidsViewPager cachePager(View root) {
        if (root instanceof KidsViewPager) {
            return (KidsViewPager) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                KidsViewPager found = cachePager(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean emptyStateShown(View root) {
        // The empty state counts only when view R.id.ep is shown, meaning it and its ancestors are
        // visible. Being present in the tree is not enough.
        if (root.getId() == R.id.ep && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (emptyStateShown(((ViewGroup) root).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A page of the downloads section (0 video albums, 2 audio), as a user opens it. */
    private static View cachePage(MainActivity home, int page) throws InterruptedException {
        ((BottomNavigationMenuView) ((BottomNavigationView) home.findViewById(R.id.gi)).getChildAt(0)).getChildAt(3).performClick();
        // The click before this selects the fourth bottom-navigation item. Settling lets the
        // section build before its pager is searched for.
        AppRun.settle(10);
        KidsViewPager pager = cachePager(home.getWindow().getDecorView());
        // Page 0 is video albums and page 2 is audio. The pager is returned so later text searches
        // cover every page it holds.
        pager.setCurrentItem(page);
        AppRun.settle(20);
        return pager;
    }

    @Test
    public void downloadedTracksAreListedOfflineAndTwoSelectedAreDeleted() throws Exception {
        // Tags are registered before launch but no files exist yet, so the audio page must first
        // show its empty state.
        File first = track("audio_201_211_0.mp3", "小星星");
        File second = track("audio_201_212_0.mp3", "两只老虎");
        AppRun.network(true);
        MainActivity home = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View empty = cachePage(home, 2);
        assertTrue("nothing downloaded: the empty state", emptyStateShown(empty));

        ((BottomNavigationMenuView) ((BottomNavigationView) home.findViewById(R.id.gi)).getChildAt(0)).getChildAt(1).performClick();
        // The click before this opens the second bottom-navigation item, the songs section, whose
        // album rows are searched next.
        AppRun.settle(20);
        HomeScreenTest.tapRow(HomeScreenTest.findText(home.findViewById(R.id.nm), "经典儿歌"));
        // Robolectric only records the intent from the row tap, so the album screen is launched
        // here from that recorded intent.
        AudioAlbumListActivity album = AppRun.launch(AudioAlbumListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppRun.settle(10);
        for (String name : new String[]{"小星星", "两只老虎"}) {
            // Clicking R.id.mp on a row creates its file, as the existence check below shows.
            row(album.findViewById(R.id.hw), name).findViewById(R.id.mp).performClick();
            AppRun.settle(20);
        }
        assertTrue(first.exists() && second.exists());
        // R.id.eo becoming visible is how the row marks a finished download.
        assertEquals("the row shows it downloaded", View.VISIBLE, row(album.findViewById(R.id.hw), "小星星").findViewById(R.id.eo).getVisibility());

        // Reopening the downloads tab rebuilds the audio page, which now lists both tracks instead
        // of the empty state.
        View page = cachePage(home, 2);
        assertNotNull(HomeScreenTest.findText(page, "小星星"));
        assertNotNull(HomeScreenTest.findText(page, "两只老虎"));

        // select mode still works after another screen opened over the tab and closed
        AppRun.leaveAndReturn(home);
        // R.id.ek enters select mode and makes the R.id.ay check boxes appear. R.id.lv then
        // selects both rows, and R.id.lf deletes them.
        home.findViewById(R.id.ek).performClick();
        AppRun.settle(5);
        assertEquals("check boxes", View.VISIBLE, row(page, "小星星").findViewById(R.id.ay).getVisibility());
        home.findViewById(R.id.lv).performClick();
        AppRun.settle(5);
        home.findViewById(R.id.lf).performClick();
        // The delete waits on the parent check, which is answered here before settling lets it
        // finish.
        VideoLimitTest.answerParentCheck();
        AppRun.settle(20);
        assertFalse(first.exists() || second.exists());
        assertEquals(null, HomeScreenTest.findText(page, "两只老虎"));
        // The delete button's label is string c4 formatted with the number of selected rows, so 0
        // means nothing is left selected.
        assertEquals("nothing left selected", home.getString(R.string.c4, 0), ((TextView) home.findViewById(R.id.lf)).getText().toString());
    }

    @Test
    public void anAlbumVideoDownloadedFromItsListIsUnderVideoAlbumsOffline() throws Exception {
        // Only the tags are registered here. The row's download click below must create the file.
        File video = tagged("video_102_7_0.mp4", "刷牙歌 动画#127.0.0.1/pic/v7.png", "好习惯动画#127.0.0.1/pic/a102.png");
        AppRun.network(true);
        MainActivity home = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        HomeScreenTest.tapRow(HomeScreenTest.findText(home.findViewById(R.id.nm), "好习惯动画"));
        VideoAlbumListActivity album = AppRun.launch(VideoAlbumListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        row(album.findViewById(R.id.hw), "刷牙歌 动画").findViewById(R.id.mp).performClick();
        AppRun.settle(20);
        assertTrue(video.exists());
        assertEquals("the row shows it downloaded", View.VISIBLE, row(album.findViewById(R.id.hw), "刷牙歌 动画").findViewById(R.id.eo).getVisibility());

        // Items 20 to 29 of album 102 are created directly, with modification times one minute in
        // the past. Together with the fresh download, the album holds eleven files.
        for (int i = 20; i < 30; i++) {
            File older = tagged("video_102_" + i + "_0.mp4", "第" + i + "集#127.0.0.1/pic/v7.png", "好习惯动画#127.0.0.1/pic/a102.png");
            assertTrue(older.createNewFile() && older.setLastModified(System.currentTimeMillis() - 60000));
        }
        View albums = cachePage(home, 0);
        HomeScreenTest.tapRow(HomeScreenTest.findText(albums, "好习惯动画"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A tap from the downloads page sets isFromCache on the intent, and the album screen is
        // launched with it.
        assertTrue(intent.getBooleanExtra("isFromCache", false));
        VideoAlbumListActivity offline = AppRun.launch(VideoAlbumListActivity.class, intent);
        AppRun.settle(10);
        assertTrue("the offline row shows its title", HomeScreenTest.findText(offline.findViewById(R.id.hw), "刷牙歌 动画").isShown());
        // The adapter holds all eleven files of the album, not only the one downloaded through the
        // list.
        assertEquals("all eleven downloaded videos", 11, ((ItemAdapter) ((RecyclerView) offline.findViewById(R.id.hw)).getAdapter()).items.size());
    }
}
