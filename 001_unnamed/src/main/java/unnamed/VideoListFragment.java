package unnamed;

import com.quararex.kids.garririo.model.VideoMainBean;

public final class VideoListFragment extends VideoMainFragment {
    @Override
    public final void loadPage(final int page) {
        ShareApi.search(getActivity().getIntent().getStringExtra("keyword"), arguments.getInt("type"), page, new ApiCallback() {
            @Override
            public final void onError(int code, String message) {
                // Any status other than 200 ends the refresh and sets the footer to state 3.
                if (code != 200) {
                    hideRefreshing();
                    adapter.state = 3;
                    adapter.footer.update();
                    return;
                }

                VideoMainBean result = GsonUtil.fromJson(message, VideoMainBean.class);
                if (result == null) {
                    hideRefreshing();
                    adapter.state = 3;
                    adapter.footer.update();
                    return;
                }

                if (page == 0) {
                    adapter.setItems(null, result.getRes().getContent().getList());
                } else {
                    adapter.appendItems(result.getRes().getContent().getList());
                }
                // No items after setting or appending counts as a failure. It shows a toast and
                // sets footer state 3.
                if (adapter.items == null) {
                    ToastUtil.showShort("网络请求失败");
                    adapter.state = 3;
                    adapter.footer.update();
                    hideRefreshing();
                    return;
                }
                // Compares the number of items held so far with the total count the server reports
                // for this search.
                if (adapter.items.size() >= result.getRes().getContent().getCount()) { //当前已有数据数量超过了总数量 ，即到头了
                    adapter.hasMore = true;
                } else {
                    adapter.hasMore = false;
                }
                // hasMore and the items are updated even after the view is destroyed. The footer
                // and refresh indicator are touched only while it exists.
                if (!viewDestroyed) {
                    adapter.footer.update();
                    hideRefreshing();
                }
            }
        });
    }

}
