/*
 * Shows one page id's list with paging. loadPage(0) replaces the adapter's header and list, and
 * loadMore asks for the next batch using the current item count as cursor. The response's total
 * count decides noMoreData, and each failure sets loadState to 3. Item clicks pass the clicked
 * list entry to ContentClickHandler.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.quararex.kids.garririo.model.VideoMainBean;

/**
 * List page that loads the content of one pageId, page by page.
 */

public final class VideoPageFragment extends LoadMoreFragment {

    @Override
    public final ItemAdapter createAdapter() {
        final VideoListAdapter adapter = new VideoListAdapter(this);
        // The listener reads adapter.items at click time, so it uses the list from the latest
        // load.
        adapter.onItemClickListener = new ItemAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                AudioCuePlayer.getInstance(getActivity()).playSound();
                VideoMainBean.ResBean.ContentBean.ListBean albumBean = (VideoMainBean.ResBean.ContentBean.ListBean) adapter.items.get(position);
                ContentClickHandler.handleClick(VideoPageFragment.this, albumBean);
            }
        };
        return adapter;
    }

    @Override
    public final void loadMore() {
        // The cursor is the number of items already held; with 20 items loaded, the next request
        // starts at offset 20.
        loadPage(adapter.items.size());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Loads only when the adapter is empty, so a view recreated over kept data shows it
        // without a new request.
        if (adapter.isEmpty()) {
            swipeRefreshLayout.setRefreshing(true);
            loadPage(0);
        }
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        loadPage(0);
    }

    private void loadPage(final int cursor) {
        int pageId = args.getInt("pageId");
        CacheFileUtils.getTabList(pageId, cursor, new ResponseCallback() {
            @Override
            public final void onUiResult(final int code, String response) {
                // A code other than 200 marks the list with state 3 and stops the spinner.
                if (code != 200) {
                    hideRefreshing();
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                    return;
                }
                VideoMainBean bean = GsonUtil.fromJson(response, VideoMainBean.class);

                if (bean == null || bean.getRes() == null || bean.getRes().getContent() == null) {
                    hideRefreshing();
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                    return;
                }

                // Cursor 0 replaces everything, header included; any later cursor only appends the
                // new list.
                if (cursor == 0) {
                    adapter.setData(bean.getRes().getHeader(), bean.getRes().getContent().getList());
                } else {
                    adapter.addData(bean.getRes().getContent().getList());
                }
                if (adapter.items == null) {
                    ToastUtil.showShort("网络请求失败");
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                    hideRefreshing();
                    return;
                }
                // 如果当前显示的数据大于等于总数则不能加载更多
                if (adapter.items.size() >= bean.getRes().getContent().getCount()) {
                    adapter.noMoreData = true;
                } else {
                    adapter.noMoreData = false;
                }

                // When the view is gone the data is still stored; only the redraw and spinner
                // reset are skipped.
                if (!viewDestroyed) {
                    adapter.notifyDataSetChanged();
                    hideRefreshing();
                }
            }
        });
    }
}
