/*
 * Audio tab: builds five pages up front, each given its page id through the "pageId" argument. It
 * fills HomeTabFragment's hooks to show them with their titles in the tab's ViewPager and to add a
 * MiniAudioPlayerView below.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.quararex.kids.R;

import java.util.ArrayList;

/**
 * 听：儿歌、故事、英文、国学、纯音乐各一页，下面是迷你播放器
 */
public final class AudioTabFragment extends HomeTabFragment {
    ArrayList<PageFragment> fragments = new ArrayList<>();
    ArrayList<String> tabTitles = new ArrayList<>();

    public AudioTabFragment() {
        // pageIds and titles are paired by index. The loop reads titles[i] for every page id, so a
        // shorter titles array throws.
        int[] pageIds = {22, 23, 24, 25, 26};
        String[] titles = {"儿歌", "故事", "英文", "国学", "纯音乐"};
        for (int i = 0; i < pageIds.length; i++) {
            PageFragment fragment = new VideoPageFragment();
            Bundle arg = new Bundle();
            arg.putInt("pageId", pageIds[i]);
            fragment.setArguments(arg);
            fragments.add(fragment);
            tabTitles.add(titles[i]);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.gt).setBackgroundResource(R.color.d2);
    }

    @Override
    public final void initViewStub(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.ba);
        ViewGroup audioGroup = (ViewGroup) viewStub.inflate();
        audioGroup.addView(new MiniAudioPlayerView(getActivity()));
    }

    @Override
    public final void onViewPagerReady(ViewPager viewPager) {
        // Keeps one page on either side of the visible one alive.
        viewPager.setOffscreenPageLimit(1);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        viewPager.setAdapter(new ItemListAdapter(getChildFragmentManager(), fragments, tabTitles));
    }
}
