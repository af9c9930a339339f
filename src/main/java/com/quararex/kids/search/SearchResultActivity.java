/*
 * Hosts search results, starting with a SearchResultFragment. When a SearchResultEvent arrives
 * over EventBus on the main thread, it swaps in a fragment chosen from the underscore-separated
 * type in the result header. The EventBus subscription spans onCreate to onDestroy, so events are
 * handled only between those calls.
 */
package com.quararex.kids.search;

import android.os.Bundle;

import com.quararex.kids.R;
import com.quararex.kids.jalbeno.activity.DiActionBarActivityBack;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AudioListFragment;
import unnamed.PageFragment;
import unnamed.CategoryTabFragment;
import unnamed.SearchResultEvent;
import unnamed.SearchResultFragment;
import unnamed.VideoListFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchResultActivity extends DiActionBarActivityBack {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba);
        EventBus.getDefault().register(this);
        SearchResultFragment resultFragment = new SearchResultFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.ba_root, resultFragment).commit();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSearchResult(final SearchResultEvent event) {
        // Events that arrive while the activity is finishing are dropped, so no fragment is
        // committed to a closing screen.
        if (isFinishing()) {
            return;
        }
        // For example, "2" gives one type and a single list, while "1_2" gives two types and goes
        // to the tab fragment.
        String[] types = event.result.getRes().getHeader().getType().split("_");
        if (types.length == 1) {
            String type = types[0];
            // Type 1 selects the audio list and any other number selects the video list. A single
            // type that is not a number makes parseInt throw NumberFormatException.
            PageFragment fragment = Integer.parseInt(type) == 1 ? new AudioListFragment() : new VideoListFragment();
            Bundle args = new Bundle();
            args.putInt("type", Integer.parseInt(type));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.ba_root, fragment).commit();
        } else {
            CategoryTabFragment categoryTabFragment = new CategoryTabFragment();
            Bundle args = new Bundle();
            // The tab fragment receives the raw string array, not parsed numbers.
            args.putStringArray("type", types);
            categoryTabFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.ba_root, categoryTabFragment).commit();
        }
    }
}
