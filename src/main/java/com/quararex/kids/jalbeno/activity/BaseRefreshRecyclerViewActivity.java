/*
 * Base for list screens that combine pull-to-refresh with load-more at the end of a RecyclerView.
 * onCreate installs R.layout.aj through the base frame and optionally inflates top and bottom
 * ViewStubs. It then wires the refresh layout and the list to the adapter from createAdapter.
 * Subclasses supply the adapter and loadMore, and may override the stub hooks.
 */
package com.quararex.kids.jalbeno.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.quararex.kids.R;
import com.quararex.kids.jalvelin.JalveLinApplication;

import unnamed.ListDividerDecoration;
import unnamed.ItemAdapter;

/**
 * 下拉刷新、上拉加载
 * 封装了常用的逻辑
 */
public abstract class BaseRefreshRecyclerViewActivity extends DiActionBarActivityBack implements SwipeRefreshLayout.OnRefreshListener {

    public ItemAdapter adapter;

    public SwipeRefreshLayout refreshLayout;

    /**
     * createAdapter runs during construction, before the subclass's own field initializers and
     * before onCreate, so it must not rely on either.
     */
    public BaseRefreshRecyclerViewActivity(){
        adapter = createAdapter();
    }

    public abstract ItemAdapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        // A layout id of 0, the default, leaves the stub uninflated and skips the matching init
        // hook.
        if(getTopViewStubLayout()>0){
            ViewStub topStub = findViewById(R.id.no);
            topStub.setLayoutResource(getTopViewStubLayout());
            initTopViewStub(topStub.inflate());
        }
        if(getBottomViewStubLayout()>0){
            ViewStub bottomStub= findViewById(R.id.nn);
            bottomStub.setLayoutResource(getBottomViewStubLayout());
            initBottomViewStub(bottomStub.inflate());
        }
        refreshLayout = findViewById(R.id.jq);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_purple);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.hw);
        //把分割线加上去
        recyclerView.addItemDecoration(new ListDividerDecoration(JalveLinApplication.getContext(), false));
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated on every scroll callback, so the idle check below sees where the last scroll
            // ended.
            private int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 20 items and item 19 visible when scrolling stops, loadMore runs unless
                    // the adapter reports noMoreData. It can run again on each later stop at the
                    // bottom until that flag is set.
                    boolean isBottom = (lastVisiblePosition == (adapter.getItemCount() - 1));
                    if (isBottom) {
                        if (!adapter.noMoreData) {
                            loadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public final void showRefreshing(){
        refreshLayout.setRefreshing(true);
    }

    public final void hideRefreshing(){
        refreshLayout.setRefreshing(false);
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Only resets the adapter's load state and redraws the list; the spinner stays on until
        // hideRefreshing is called.
        adapter.loadState = 0;
        adapter.notifyDataSetChanged();    }

    //上拉加载
    public abstract void loadMore();

    public int getTopViewStubLayout(){
        return 0;
    }

    public void initTopViewStub(View topView){

    }

    public int getBottomViewStubLayout(){
        return 0;
    }

    public void initBottomViewStub(View bottomView){

    }

}
