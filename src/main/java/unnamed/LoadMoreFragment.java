/*
 * A list page: onCreate builds the adapter, and createView wires it into a RecyclerView with
 * dividers, an empty-state image and a scroll trigger that calls loadMore at the end of the list.
 * The adapter's loadState and noMoreData drive the empty image and the end-of-list check.
 * viewDestroyed tells visibility callbacks whether the view is still live.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quararex.kids.R;

/**
 * A pull-to-refresh list page that asks for the next page when scrolled to its last row; the
 * fragment twin of BaseRefreshRecyclerViewActivity.
 */
public abstract class LoadMoreFragment extends PageFragment implements SwipeRefreshLayout.OnRefreshListener {
    public ItemAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean viewDestroyed;

    public abstract ItemAdapter createAdapter();

    public abstract void loadMore();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here, before any view exists, so createView and the refresh
        // handlers can assume it is set.
        adapter = createAdapter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.load_more, null);
        // Reset here because a fragment can get a new view after onDestroyView has set the flag.
        viewDestroyed = false;
        swipeRefreshLayout = view.findViewById(R.id.jq);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.hw);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), false));
        recyclerView.setAdapter(adapter);
        // 加载失败或没有内容时显示空状态
        final View emptyView = view.findViewById(R.id.ep);
        // Only onChanged is overridden, so the empty image updates on notifyDataSetChanged, while
        // range notifications leave it unchanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // 状态图与HeaderFooterAdapter相同：1 没有内容，2 没有网络，3 加载失败
                emptyView.setVisibility(adapter.isEmpty() && adapter.loadState != 0 ? View.VISIBLE : View.GONE);
                ((ImageView) emptyView).setImageResource(adapter.loadState == 1 ? R.drawable.ap
                        : adapter.loadState == 2 ? R.drawable.aq : R.drawable.ar);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires each time scrolling settles with the last adapter row visible: with 25
                // rows, a last visible position of 24 calls loadMore, and this repeats on every
                // settle until noMoreData is set.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                        && !adapter.noMoreData) {
                    loadMore();
                }
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // swipeRefreshLayout stays set after onDestroyView, so viewDestroyed is what keeps
        // onVisible from running against a dead view; a hint that arrives before createView is
        // skipped too.
        if (isVisibleToUser && swipeRefreshLayout != null && !viewDestroyed) {
            onVisible();
        }
    }

    /**
     * The page became the one shown.
     */
    public void onVisible() {
    }

    @Override
    public void onRefresh() {
        // Only the end-of-list flag is cleared here; an override that skips super leaves loading
        // blocked.
        adapter.noMoreData = false;
    }

    public final void hideRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }
}
