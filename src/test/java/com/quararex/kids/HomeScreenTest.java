/*
 * Checks the home screen's bottom sections and provides view-tree helpers that other tests use.
 * findText, findCard and views walk the view tree depth-first, and videoLists walks fragments
 * together with their child fragments. row climbs from a view to its RecyclerView row, and tapRow
 * clicks that row. The test covers the first video page and its banners, event-bus registration
 * after leaving and returning, the songs and downloads sections, and the feedback prompt after a
 * page change followed by home.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.kids.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerPagerAdapter;
import unnamed.VideoMainFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppWithStubs {

    /** The first TextView under root whose text contains the given text. */
    static TextView findText(View root, String text) {
        // Matching uses contains, so the first view in depth-first order whose text includes text
        // wins, even a longer title.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last TextView under root with the text: a list card comes after the grid cells. */
    static TextView findCard(View root, String text) {
        // A matching root is returned at once. Otherwise each child's match replaces the previous
        // one, so the match in the last subtree is returned.
        TextView last = null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findCard(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    last = found;
                }
            }
        }
        return last;
    }

    /** Every view of the type under root. */
    static <T> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // The ViewGroup check sits in the loop condition, so a leaf view ends the walk without a
        // cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /** The video lists among the fragments, with their views. */
    static List<Fragment> videoLists(FragmentManager fm, List<Fragment> found) {
        for (Fragment f : fm.getFragments()) {
            // Only fragments whose view exists are collected. Every fragment's children are still
            // walked, so lists nested in pager fragments are found.
            if (f instanceof VideoMainFragment && f.getView() != null) {
                found.add(f);
            }
            videoLists(f.getChildFragmentManager(), found);
        }
        return found;
    }

    /** The list row that holds the view. */
    static View row(View view) {
        // Climbs until the direct parent is a RecyclerView. A view that sits outside any
        // RecyclerView fails with an exception at the top of the tree.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the list row that holds the view, as a finger on that row would. */
    static void tapRow(View view) {
        row(view).performClick();
    }

    @Test
    public void eachBottomSectionShowsItsFirstPage() throws Exception {
        MainActivity activity = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ViewPager pager = activity.findViewById(R.id.nm);
        assertNotNull("the video section lists the stub's first page", findText(pager, "小星星 动画"));
        int banners = 0;
        // Only pagers whose adapter is a BannerPagerAdapter count, so the section pager itself is
        // skipped.
        for (ViewPager banner : views(pager, ViewPager.class, new ArrayList<>())) {
            if (banner.getAdapter() instanceof BannerPagerAdapter) {
                assertTrue("the endless banner starts mid-way", banner.getCurrentItem() >= 1000);
                banners++;
            }
        }
        assertTrue(banners > 0);
        AppRun.leaveAndReturn(activity);
        // Collected after leaveAndReturn, so the registration check covers fragments that went
        // through stop and start.
        List<Fragment> lists = videoLists(activity.getSupportFragmentManager(), new ArrayList<>());
        assertFalse(lists.isEmpty());
        for (Fragment list : lists) {
            assertTrue("a video list still hears of downloads after Home", EventBus.getDefault().isRegistered(list));
        }

        BottomNavigationMenuView menu = (BottomNavigationMenuView) ((BottomNavigationView) activity.findViewById(R.id.gi)).getChildAt(0);
        menu.getChildAt(1).performClick();
        AppRun.settle(20);
        assertEquals(1, pager.getCurrentItem());
        // The songs section's request is found in the stub's record by its pageId=21 parameter.
        assertTrue(AppRun.stub.requests.toString().contains("pageId=21"));
        assertNotNull("the songs section shows its album rows", findText(pager, "经典儿歌"));

        menu.getChildAt(3).performClick();
        AppRun.settle(10);
        assertEquals(3, pager.getCurrentItem());
        // On the downloads section R.id.na is hidden and the login prompt is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.na).getVisibility());
        assertNotNull(findText(pager, "立即登录"));

        // a page change on the downloads tab, then home: the feedback prompt, once a day
        int shown = ShadowDialog.getShownDialogs().size();
        // Two rounds, each switching the downloads pager to another page and then going home. The
        // dialog count rises by one in the first round and stays there in the second, so the
        // prompt is not repeated.
        for (int day = 0; day < 2; day++) {
            menu.getChildAt(3).performClick();
            AppRun.settle(5);
            // 1 - day gives page 1 and then page 0, so each round is a real page change.
            DownloadsTest.cachePager(pager).setCurrentItem(1 - day);
            AppRun.settle(5);
            menu.getChildAt(0).performClick();
            AppRun.settle(5);
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        }
    }
}
