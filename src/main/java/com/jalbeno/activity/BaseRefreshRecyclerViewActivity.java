/*
 * Base activity for a swipe-to-refresh RecyclerView screen; the subclass supplies the adapter
 * through createAdapter and the paging step through loadMore. The adapter is built in the
 * constructor. onCreate then inflates the layout, registers this activity as the refresh listener
 * and attaches the adapter with a LinearLayoutManager. It also calls loadMore when scrolling stops
 * on the last item and the adapter allows more. showRefreshing and hideRefreshing need onCreate to
 * have run.
 */
package com.jalbeno.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalvelin.JalveLinApplication;

import unnamed.BaseRecyclerAdapter;
import unnamed.ListDividerDecoration;
import unnamed.R;

public abstract class BaseRefreshRecyclerViewActivity extends DiActionBarActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    public BaseRecyclerAdapter adapter;
    public SwipeRefreshLayout refreshLayout;

    public abstract BaseRecyclerAdapter createAdapter();

    public abstract void loadMore();

    public BaseRefreshRecyclerViewActivity()
    {
        // Runs during construction, before subclass field initializers and before onCreate, so
        // createAdapter must not depend on either; onCreate relies on adapter already being set.
        adapter = createAdapter();
    }

    @Override
    public void onRefresh() {
        // Swiping resets loadState to 0 and redraws; subclasses call super and then start their
        // own load.
        adapter.loadState = 0;
        adapter.notifier.notifyChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalbeno_base_refresh_fragment);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_purple);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.a(new ListDividerDecoration(JalveLinApplication.getInstance(), false));

        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.a(new RecyclerView.OnScrollListener() {
            // Updated on every scroll event and compared with the last adapter index once
            // scrolling goes idle.
            private int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE       /* list滚动停止 */
                        && lastVisibleItem == adapter.getItemCount() - 1 /* 到达数据末尾 */
                        && adapter.canLoadMore()) {   /* 还有加载更多 */
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.k();
            }
        });
    }

    /**
     * Both toggles use refreshLayout, which stays null until onCreate has run.
     */
    public final void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public final void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }
}
