/*
 * Builds one tab per entry of the "type" string array argument. Type 1 becomes an
 * AudioListFragment and any other type a VideoListFragment, each given its type as an int
 * argument. Both lists are handed to the pager adapter once the pager is ready.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quararex.kids.R;

import java.util.ArrayList;

public final class CategoryTabFragment extends TabFragment {
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    ArrayList<String> titles = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] types = getArguments().getStringArray("type");
        // Clearing first keeps the lists from doubling if onCreate runs again on the same
        // instance.
        fragments.clear();
        titles.clear();
        for (String typeStr : types) {
            Fragment fragment = null;
            // parseInt throws NumberFormatException on a non-numeric entry.
            int type = Integer.parseInt(typeStr);
            if (type == 1) {
                fragment = new AudioListFragment();
            } else {
                fragment = new VideoListFragment();
            }
            Bundle args = new Bundle();
            args.putInt("type", type);
            fragment.setArguments(args);
            fragments.add(fragment);
            // Titles are added only for types 1, 2 and 3, so any other type leaves titles shorter
            // than fragments.
            if (type == 1) {
                titles.add("音频");
            } else if (type == 2) {
                titles.add("视频");
            } else if (type == 3) {
                titles.add("绘本");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.gt).setBackgroundResource(R.color.d2);
    }

    @Override
    public void onViewPagerReady(ViewPager viewPager) {
        viewPager.setAdapter(new ItemListAdapter(getChildFragmentManager(), fragments, titles));
    }
}
