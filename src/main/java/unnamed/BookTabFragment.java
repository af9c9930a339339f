/*
 * Hosts five video tabs in a ViewPager. Each tab is a VideoMainFragment built with ids 1 to 5 and
 * titled in the same order from tabTitles. The constructor fills both lists, and onViewPagerReady
 * passes them together to ItemListAdapter. Selecting a tab records its title as an event.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quararex.kids.R;
import com.wifi.openapi.data.WKData;

import java.util.ArrayList;

public final class BookTabFragment extends HomeTabFragment {
    ArrayList<PageFragment> fragments = new ArrayList<>();
    ArrayList<String> tabTitles;

    public BookTabFragment() {
        fragments.add(VideoMainFragment.newInstance(1));
        fragments.add(VideoMainFragment.newInstance(2));
        fragments.add(VideoMainFragment.newInstance(3));
        fragments.add(VideoMainFragment.newInstance(4));
        fragments.add(VideoMainFragment.newInstance(5));
        tabTitles = new ArrayList<>();
        tabTitles.add("精选");
        tabTitles.add("动画");
        tabTitles.add("儿歌");
        tabTitles.add("故事");
        tabTitles.add("绘本");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.gt).setBackgroundResource(R.color.d2);
    }

    @Override
    public final void onViewPagerReady(ViewPager viewPager) {
        // Keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new ItemListAdapter(getChildFragmentManager(), fragments, tabTitles));
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        // The modulo keeps the index within the five titles, whatever position the pager reports.
        WKData.onEvent(tabTitles.get(position % tabTitles.size()));
    }
}
