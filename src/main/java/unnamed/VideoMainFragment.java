/*
 * Shows a paged video tab with an auto-advancing banner. A Timer started in onCreate sends message
 * 0 every four seconds after a one-second delay, and the handler moves the adapter's banner pager
 * forward one page. onDestroy stops both the timer and the handler. Pages come from
 * CacheFileUtils.getTabList for the pageId argument: offset 0 replaces the header and rows, and
 * later offsets append rows. A download-complete bus event only redraws rows, and the bus
 * subscription spans onViewCreated to onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.kids.garririo.model.VideoMainBean;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoMainFragment extends LoadMoreFragment {
    /**
     * TimerTask runs on the timer's own background thread, which is why ticks go through handler
     * instead of touching views directly.
     */
    Timer timer;
    /**
     * A Handler built with no looper argument uses the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Advance the banner by one page unless the user is dragging it
            if (videoListAdapter != null) {
                if (videoListAdapter.bannerPager != null && !videoListAdapter.userScrolling) {
                    videoListAdapter.bannerPager.setCurrentItem(videoListAdapter.bannerPager.getCurrentItem() + 1, true);
                }
            }
        }
    };
    /**
     * Kept with its concrete type so the banner and click code can reach VideoListAdapter's own
     * fields.
     */
    VideoListAdapter videoListAdapter;

    @Override
    public final ItemAdapter createAdapter() {
        videoListAdapter = new VideoListAdapter(this);
        videoListAdapter.onItemClickListener = new ItemAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int pos) {
                VideoMainBean.ResBean.ContentBean.ListBean bean = (VideoMainBean.ResBean.ContentBean.ListBean) videoListAdapter.items.get(pos);
                ContentClickHandler.handleClick(VideoMainFragment.this, bean);
                AudioCuePlayer.getInstance(getActivity()).playSound();
            }
        };
        return videoListAdapter;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // A load starts only when the adapter is empty, so a recreated view whose fragment kept
        // its rows shows them without fetching again.
        if (adapter.isEmpty()) {
            swipeRefreshLayout.setRefreshing(true);
            loadPage(0);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timer = new Timer();
        // First tick after 1000 ms, then one every 4000 ms until the timer is cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                // The handler is nulled in onDestroy, so ticks after that are dropped.
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }, 1000, 4000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // This drops queued advance messages so none are handled after the fragment is torn down.
        handler.removeMessages(0);
        handler = null;
    }

    @Override
    public final void onVisible() {
        super.onVisible();
        // Each time the tab becomes visible, the first page is fetched again and replaces the
        // list.
        loadPage(0);
    }

    @Override
    public final void loadMore() {
        // The next offset is the number of rows already shown.
        loadPage(adapter.items.size());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadCompleteEvent e) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void loadPage(final int offset) {
        // Every response arrives in onUiResult. Code 200 is parsed as data, and any other code marks
        // the load failed (loadState 3).
        CacheFileUtils.getTabList(args.getInt("pageId"), offset, new ResponseCallback() {
            @Override
            public final void onUiResult(int errorCode, String responseJsonString) {
                if (errorCode == 200) {
                    VideoMainBean mainBean = GsonUtil.fromJson(responseJsonString, VideoMainBean.class);
                    // A body that parses to null or lacks res or content is treated as a failure,
                    // the same as a non-200 code.
                    if (mainBean != null && mainBean.getRes() != null && mainBean.getRes().getContent() != null) {
                        if (offset == 0) {
                            // Offset 0 replaces the header and the rows together; later pages
                            // append list rows only.
                            adapter.setData(mainBean.getRes().getHeader(), mainBean.getRes().getContent().getList());
                        }else {
                            adapter.addData(mainBean.getRes().getContent().getList());
                        }
                        // Rows can still be null after setData. That case is shown as a failed
                        // load with a toast.
                        if (adapter.items == null) {
                            ToastUtil.showShort("网络请求失败");
                            adapter.loadState = 3;
                            adapter.notifyDataSetChanged();
                            hideRefreshing();
                        } else {
                            // count is the total reported in the response. For example, with count
                            // 25, 20 rows keep noMoreData false and 25 rows set it true.
                            if (adapter.items.size() >= mainBean.getRes().getContent().getCount()) {
                                adapter.noMoreData = true;
                            } else {
                                adapter.noMoreData = false;
                            }
                            // Once the view is destroyed, the rows are still stored, but nothing
                            // is redrawn and the spinner is not hidden.
                            if (!viewDestroyed) {
                                adapter.notifyDataSetChanged();
                                hideRefreshing();
                            }
                        }
                    } else {
                        hideRefreshing();
                        adapter.loadState = 3;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    hideRefreshing();
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Stores pageId for loadPage. Only pageId 1 also gets hasHeader set to true.
     */
    public static PageFragment newInstance(int pageId) {
        Bundle args = new Bundle();
        VideoMainFragment fragment = new VideoMainFragment();
        args.putInt("pageId", pageId);
        if (pageId == 1) {
            args.putBoolean("hasHeader", true);
        }
        fragment.setArguments(args);
        return fragment;
    }
}
