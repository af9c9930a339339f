/*
 * Pages a list of locally cached files into the adapter. loadData is the entry point for every
 * load. Offset 0 asks the loader to rescan; in CacheListFragment the scan listener then stores the
 * result in files and calls loadFiles with offset 0. A nonzero offset pages straight through the
 * files already stored. loadFiles builds one page off the main thread and posts the rows back,
 * where the loading flag is cleared, so a loadData call made while a load is pending returns
 * without doing anything. Bus events are received from onViewCreated until onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseCacheFragment extends LoadMoreFragment {
    /**
     * Built by the subclass's hasHeader while this object is being constructed, which is before
     * the subclass's own field initializers have run.
     */
    public LocalMediaLoader loader = hasHeader();
    public ArrayList<File> files;
    /**
     * Number of rows requested from buildBeans for each page.
     */
    public int pageSize = 10;
    /**
     * Guards overlapping loads; it is cleared when a page's rows are posted back.
     */
    private volatile boolean loading;

    /**
     * Entering or leaving selection mode drops any previous selection and redraws every row so the
     * new mode shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDeleteMode(SelectModeEvent event) {
        CacheAdapter adapter = (CacheAdapter) this.adapter;
        adapter.selectionMode = event.enabled;
        adapter.selectedBeans.clear();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAfterDownloadFinish(DownloadFinishedEvent event) {
        loadData(0);
    }

    protected abstract LocalMediaLoader hasHeader();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The spinner is shown before the first load; hideRefreshing clears it once the page is
        // posted back to the main thread.
        swipeRefreshLayout.setRefreshing(true);
        loadData(0);
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void loadMore() {
        // The next page starts after the rows already shown; for example, 10 rows loaded gives
        // offset 10.
        loadData(adapter.items.size());
    }

    @Override
    public final void onVisible() {
        super.onVisible();
        loadData(0);
    }

    public final void loadData(final int offset) {
        if (loading) {
            return;
        }
        loading = true;
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append(": cache refresh...");
        // Offset 0 always rescans instead of reusing files, so files added or removed since the
        // last scan are picked up.
        if (offset == 0) {
            loader.scanFiles();
        } else {
            loadFiles(files, offset);
        }
    }

    public final void loadFiles(final ArrayList<File> fileList, final int offset) {
        WorkerExecutor.getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                // Runs on the worker thread; the result touches the adapter only inside the
                // main-thread post below.
                final ArrayList list = loader.buildBeans(fileList, offset, pageSize);
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        loading = false;
                        // A null page at offset 0 empties the list, sets loadState 1 and stops
                        // paging. A null page at a later offset only stops the spinner and keeps
                        // the rows already shown.
                        if (list == null) {
                            if (offset == 0) {
                                adapter.setData(null, list);
                                adapter.noMoreData = true;
                                adapter.loadState = 1;
                                adapter.notifyDataSetChanged();
                            }
                            hideRefreshing();
                            return;
                        }
                        if (offset == 0) {
                            adapter.setData(null, list);
                        } else {
                            adapter.addData(list);
                        }
                        // Paging ends once the rows cover the file count. If each page yields one
                        // row per file, then with 23 files the pages at offsets 0 and 10 leave it
                        // false, and the page at 20 brings the total to 23 and sets it true.
                        if (adapter.items.size() >= fileList.size()) {
                            adapter.noMoreData = true;
                        } else {
                            adapter.noMoreData = false;
                        }
                        if (!viewDestroyed) {
                            adapter.notifyDataSetChanged();
                        }
                        hideRefreshing();
                    }
                });
            }
        });
    }
}
