/*
 * Fetches the search response for the intent's "keyword" extra with type 0 and page 0. When the
 * response has a non-empty header type, the parsed result is posted as a SearchResultEvent for
 * other subscribers. The fragment's own adapter is changed only on failure, by setting loadState
 * to 3.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.kids.search.SearchResultBean;
import org.greenrobot.eventbus.EventBus;

public final class SearchResultFragment extends LoadMoreFragment {


	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		swipeRefreshLayout.setRefreshing(true);
		hasHeader();
	}

	@Override
    public final void onResume() {
        super.onResume();
        // The spinner shows while the request sent from onViewCreated is out.
        if (!swipeRefreshLayout.isRefreshing()) {
            // A later resume, once hideRefreshing has cleared the spinner, sends the request
            // again.
            hasHeader();
        }
    }
	private void hasHeader() {
		CacheFileUtils.searchByType(getActivity().getIntent().getStringExtra("keyword"), 0, 0, new ResponseCallback() {
			@Override
			public final void onUiResult(int code, String message) {
				// A non-200 code, any null parsed piece or an empty header type all end the same
				// way: spinner off and loadState 3.
				if (code != 200) {
					hideRefreshing();
					adapter.loadState = 3;
					adapter.notifyDataSetChanged();
					return;
				}

				SearchResultBean result = GsonUtil.fromJson(message, SearchResultBean.class);
				if (result == null || result.getRes() == null||result.getRes().getHeader() == null || TextUtils.isEmpty(result.getRes().getHeader().getType())) {
					hideRefreshing();
					adapter.loadState = 3;
					adapter.notifyDataSetChanged();
					return;
				}
				// split drops trailing empty strings, so only a type made of underscores, such as
				// "__", gives length 0; "a_b" gives 2.
				if(result.getRes().getHeader().getType().split("_").length == 0){
					hideRefreshing();
					adapter.loadState = 3;
					adapter.notifyDataSetChanged();
				}else {
					// If the view is gone, nothing is posted and the spinner is left as it is.
					if (!viewDestroyed) {
						SearchResultEvent event = new SearchResultEvent();
						event.result = result;
						EventBus.getDefault().post(event);
						hideRefreshing();
					}
				}
			}
		});
	}

	@Override
	public final void loadMore() {

	}


	@Override
	public final ItemAdapter createAdapter() {
		return new ItemAdapter() {
			@Override
			public final int getItemViewType(int position) {
				return position;
			}

			@Override
			public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return null;
			}
		};
	}
}
