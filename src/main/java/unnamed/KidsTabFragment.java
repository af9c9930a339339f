/*
 * Hosts six audio tabs whose page ids 21 to 26 match the titles in tabTitles one for one. Id 21
 * gets an AudioPageFragment and the rest get a VideoPageFragment, each receiving its id as the
 * "pageId" argument. Between onViewCreated and onDestroyView it is registered on the EventBus, so
 * a PageSwitchEvent from a section header moves the pager to the tab holding that id. initViewStub
 * adds a mini player bar that is shown only when audio is already current.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.quararex.kids.R;
import com.quararex.kids.garririo.audio.AudioPlayBean;
import com.wifi.openapi.data.WKData;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * Description: 上面Tab
 */
public final class KidsTabFragment extends HomeTabFragment {
    /**
     * Static and rebuilt by every constructor call, because the static createPage and switchItem
     * read it; the list from the latest constructor call is the one in use.
     */
    private static ArrayList<Integer> pageIds;
    ArrayList<PageFragment> fragments = new ArrayList<>();
    ArrayList<String> tabTitles = new ArrayList<>();

    public KidsTabFragment() {
        pageIds = new ArrayList<>();
        pageIds.add(21);
        pageIds.add(22);
        pageIds.add(23);
        pageIds.add(24);
        pageIds.add(25);
        pageIds.add(26);
        // Must run after pageIds is filled, since createPage compares each id against
        // pageIds.get(0).
        fragments.add(createPage(pageIds.get(0)));
        fragments.add(createPage(pageIds.get(1)));
        fragments.add(createPage(pageIds.get(2)));
        fragments.add(createPage(pageIds.get(3)));
        fragments.add(createPage(pageIds.get(4)));
        fragments.add(createPage(pageIds.get(5)));
        tabTitles.add("精选");
        tabTitles.add("儿歌");
        tabTitles.add("故事");
        tabTitles.add("英文");
        tabTitles.add("国学");
        tabTitles.add("纯音乐");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.gt).setBackgroundResource(R.color.d2);
        // Registered here and unregistered in onDestroyView, so switchItem only fires while the
        // view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void initViewStub(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.ba);
        View inflated = viewStub.inflate();
        ViewGroup audioGroup = (ViewGroup) inflated;
        MiniAudioPlayerView miniView = new MiniAudioPlayerView(getActivity());
        audioGroup.addView(miniView);
        AudioPlayBean playBean = PlaybackController.getInstance().getCurrentAudio();
        // Hidden first and shown only if the controller already has current audio. Otherwise the
        // play queue's load task runs on the worker executor and the bar stays hidden.
        inflated.setVisibility(View.GONE);
        if (playBean == null) {
            PlayQueue playQueue = PlaybackController.getInstance().playQueue;
            WorkerExecutor.getExecutor().execute(playQueue.loadTask);
            inflated.setVisibility(View.GONE);
        } else {
            inflated.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onViewPagerReady(ViewPager viewPager) {
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new ItemListAdapter(getChildFragmentManager(), fragments, tabTitles));
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        // The modulo keeps the index within the six titles.
        WKData.onEvent("儿歌_" + tabTitles.get(position % tabTitles.size()));
    }

    private static PageFragment createPage(int pageId) {
        PageFragment fragment;
        // Comparing an Integer with an int unboxes it, so this compares values: only id 21 becomes
        // an AudioPageFragment.
        if (pageId == pageIds.get(0)) {
            fragment = new AudioPageFragment();
        } else {
            fragment = new VideoPageFragment();
        }
        Bundle arg = new Bundle();
        arg.putInt("pageId", pageId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void switchItem(PageSwitchEvent event) {
        if (rootView == null) {
            return;
        }
        ViewPager viewPager = rootView.findViewById(R.id.nm);
        if (viewPager == null) {
            return;
        }
        // indexOf gives -1 for an id outside the list, for example a pageId outside 21 to 26, and
        // such an event is ignored.
        int position = pageIds.indexOf(event.pageId);
        if (position < 0) {
            return;
        }
        viewPager.setCurrentItem(position);
    }
}
