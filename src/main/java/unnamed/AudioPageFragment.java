/*
 * Shows the first audio page, a banner carousel above sections of albums, loaded in one request
 * with no paging. loadData reads the page id from the fragment arguments and calls
 * CacheFileUtils.getTabList with cursor 0. On success it hands the banner list, section keys and
 * album lists to the HomeRecyclerAdapter built in createAdapter. A Timer started in onCreate sends
 * message 0 to autoScrollHandler every four seconds, and the handler moves the banner pager on the
 * main thread. onDestroy cancels the timer and clears the handler.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.kids.garririo.model.AudioMainBean;
import com.quararex.kids.garririo.model.AudioMainBean.ResBean.ContentBean.KeyBean;
import com.quararex.kids.garririo.model.AudioMainBean.ResBean.HeaderBean;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class AudioPageFragment extends BaseAudioFragment {

    /**
     * Typed reference to the adapter made in createAdapter; autoScrollHandler reads it to reach
     * the banner holder and its isScrolling flag.
     */
    HomeRecyclerAdapter adapter;

    /**
     * Timer tasks run on the timer's own thread, so the task only sends a message and leaves the
     * pager move to autoScrollHandler.
     */
    Timer refreshTimer;

    @Override
    public final HeaderFooterAdapter createAdapter() {
        adapter = new HomeRecyclerAdapter(this);
        return adapter;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshTimer = new Timer();
        // The first tick comes after 1000 ms, then one every 4000 ms until the timer is cancelled.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Guards against a tick that arrives after onDestroy has set the handler to null.
                if(autoScrollHandler != null) {
                    autoScrollHandler.sendEmptyMessage(0);
                }
            }
        }, 1000, 4 * 1000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Drops any tick already queued, so no pager move runs after destruction.
        autoScrollHandler.removeMessages(0);
        autoScrollHandler = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Loads only when showStateView reports neither banners nor sections, so a recreated view
        // keeps data the adapter already holds.
        if (itemAdapter.showStateView()) {
            swipeRefreshLayout.setRefreshing(true);
            loadData();
        }
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        loadData();
    }

    // 这一页的数据不同于别的页面：不支持加载更多
    private void loadData() {
        // The cursor is always 0 here because the whole page comes back in one response.
        int pageId = args.getInt("pageId");
        CacheFileUtils.getTabList(pageId, 0, new ResponseCallback() {
            @Override
            public final void onUiResult(final int code, String response) {
                // A non-200 code, and a body without content keys, both stop the spinner and set
                // state 3, the value used for every failure below.
                if (code != 200) {
                    hideRefreshing();
                    itemAdapter.state = 3;
                    itemAdapter.notifyDataSetChanged();
                    return;
                }
                AudioMainBean bean = GsonUtil.fromJson(response, AudioMainBean.class);

                if (bean == null || bean.getRes() == null || bean.getRes().getContent() == null
                        || bean.getRes().getContent().getKey() == null) {
                    hideRefreshing();
                    itemAdapter.state = 3;
                    itemAdapter.notifyDataSetChanged();
                    return;
                }

                HomeRecyclerAdapter adapter = (HomeRecyclerAdapter) itemAdapter;
                // The first header entry is itself the whole banner list; without one there is no banner.
                List<HeaderBean> bannerList = bean.getRes().getHeader() == null || bean.getRes().getHeader().isEmpty()
                        ? null : (List) bean.getRes().getHeader().get(0);
                List<KeyBean> keyList = bean.getRes().getContent().getKey();
                List valueBeans = bean.getRes().getContent().getValue();
                // albums is indexed by section, so albums.get(i) must hold the entries shown under
                // items.get(i).
                adapter.banners = bannerList;
                adapter.items = keyList;
                adapter.albums = valueBeans;

                if (((HomeRecyclerAdapter) itemAdapter).items == null) {
                    ToastUtil.showShort("网络请求失败");
                    itemAdapter.state = 3;
                    itemAdapter.notifyDataSetChanged();
                    hideRefreshing();
                    return;
                }
                // The footer is shown again after a successful load.
                itemAdapter.hideFooter = false;

                // When the view is gone the adapter still keeps the new lists; only the redraw and
                // spinner reset are skipped.
                if (!viewDestroyed) {
                    itemAdapter.notifyDataSetChanged();
                    hideRefreshing();
                }

            }
        });
    }

    // 轮播图自动翻到下一页（用户拖动时除外）
    Handler autoScrollHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // bannerHolder stays null until the banner row is first bound. The banner adapter
            // reports Integer.MAX_VALUE pages, so adding one to the current item never reaches an
            // end.
            if(adapter != null) {
                if (adapter.bannerHolder != null && !adapter.isScrolling) {
                    adapter.bannerHolder.bannerPager.setCurrentItem(adapter.bannerHolder.bannerPager.getCurrentItem() + 1, true);
                }
            }
        }
    };
}
