/*
 * Loads one page of search results for the intent's "keyword" extra and the "type" argument. Page
 * 0 replaces the list and later pages append to it. noMoreData is then set by comparing the loaded
 * item total with the server's count. Each failure sets loadState to 3 and stops the spinner.
 */
package unnamed;

import com.quararex.kids.garririo.model.VideoMainBean;

public final class VideoListFragment extends VideoMainFragment {
    @Override
    public final void loadPage(final int page) {
        CacheFileUtils.searchByType(getActivity().getIntent().getStringExtra("keyword"), args.getInt("type"), page, new ResponseCallback() {
            @Override
            public final void onUiResult(int code, String message) {
                if (code != 200) {
                    hideRefreshing();
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                    return;
                }

                VideoMainBean result = GsonUtil.fromJson(message, VideoMainBean.class);
                if (result == null || result.getRes() == null || result.getRes().getContent() == null) {
                    hideRefreshing();
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                    return;
                }

                if (page == 0) {
                    // Page 0 replaces all items, so a refresh starts from a fresh list.
                    adapter.setData(null, result.getRes().getContent().getList());
                } else {
                    adapter.addData(result.getRes().getContent().getList());
                }
                // If items is still null after the update, the load is treated as failed and a
                // toast is shown.
                if (adapter.items == null) {
                    ToastUtil.showShort("网络请求失败");
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                    hideRefreshing();
                    return;
                }
                // With a count of 45, 40 loaded items leave noMoreData false. After a page brings
                // the total to 50, it becomes true.
                if (adapter.items.size() >= result.getRes().getContent().getCount()) { //当前已有数据数量超过了总数量 ，即到头了
                    adapter.noMoreData = true;
                } else {
                    adapter.noMoreData = false;
                }
                // noMoreData and the items are updated even after the view is destroyed. The footer
                // and refresh indicator are touched only while it exists.
                if (!viewDestroyed) {
                    adapter.notifyDataSetChanged();
                    hideRefreshing();
                }
            }
        });
    }

}
