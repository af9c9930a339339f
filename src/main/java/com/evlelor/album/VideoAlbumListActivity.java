/*
 * Shows one album's items in a pull-to-refresh list, loading them from scanned cache files or from
 * the album API depending on the isFromCache intent extra, with the albumId extra choosing the
 * album. createAdapter, which the base class calls during construction, wires item clicks. One
 * view id starts a file download. Other clicks report the play, then branch on the item type to a
 * toast, the player, or a confirmation dialog. onCreate and onRefresh both run loadAlbum, and each
 * load path ends by filling the shared adapter, notifying it and hiding the refresh indicator.
 */
package com.evlelor.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalbeno.activity.BaseRefreshRecyclerViewActivity;
import com.garririo.model.AlbumListBean;
import com.quararex.kids.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.AlbumListAdapter;
import unnamed.ApiService;
import unnamed.BaseRecyclerAdapter;
import unnamed.CacheFileScanner;
import unnamed.Constants;
import unnamed.DialogHelper;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.FileScanTask;
import unnamed.HttpCallback;
import unnamed.JsonUtils;
import unnamed.MainHandler;
import unnamed.NetworkUtils;
import unnamed.PlayerLauncher;
import unnamed.ToastUtils;
import unnamed.VideoCacheManager;

public class VideoAlbumListActivity extends BaseRefreshRecyclerViewActivity {

    /**
     * Used as the end bound passed to slice in loadFromCache; its initializer runs only after the
     * base constructor has already called createAdapter.
     */
    private int pageSize = 10;

    @Override
    public BaseRecyclerAdapter createAdapter() {

        final AlbumListAdapter adapter = new AlbumListAdapter(this);
        adapter.listener = new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // bean is final so the download callback and the dialog callback below can still
                // read it after onItemClick returns.
                final AlbumListBean.ResBean bean = adapter.data.get(position);
                // Clicks on the view with id h2 only start a download; every other click reports
                // and plays the item.
                if(view.getId() == R.id.h2) {
                    // 下载
                    String url = bean.getPlayUrl();
                    if (TextUtils.isEmpty(url)) {
                        ToastUtils.show("下载出错！");
                        return;
                    }
                    // The name keeps the slash found by lastIndexOf: a URL ending in /clip.mp4
                    // gives /clip.mp4.download inside DOWNLOAD_DIR.
                    int index = url.lastIndexOf("/");
                    String mp4Name = url.substring(index) + ".download";

                    // The callbacks only toast: the number on each progress update, "1" on success
                    // and "2" on failure.
                    DownloadManager.download(bean.getPlayUrl(), Constants.DOWNLOAD_DIR, mp4Name, new DownloadTask.Callback() {

                        @Override
                        public void onSuccess(File file) {
                            ToastUtils.showMessage("1");
                        }

                        @Override
                        public void onProgress(int progress) {
                            ToastUtils.showMessage(String.valueOf(progress));
                        }

                        @Override
                        public void onFailure() {
                            ToastUtils.showMessage("2");
                        }
                    });
                    return;
                }
                // Items opened from the cache report their video name along with the content id;
                // network items pass null for it.
                if(getIntent().getBooleanExtra("isFromCache", false)){
                    ApiService.reportPlay(bean.getContentId(), bean.getVideoName());
                }else {
                    ApiService.reportPlay(bean.getContentId(), null);
                }
                // Type 1 only shows a toast, type 3 opens the player with just the URL and name,
                // and any other type goes through the cache and Wi-Fi check below.
                if (bean.getType() == 1) {
                    ToastUtils.show("音频播放");
                } else if (bean.getType() == 3) {
                    PlayerLauncher.launch(VideoAlbumListActivity.this, bean.getPlayUrl(), bean.getVideoName());
                } else {
                    // Plays at once if cached or on Wi-Fi; only uncached playback off Wi-Fi
                    // asks for confirmation first.
                    if (VideoCacheManager.getInstance().isCached(bean.getPlayUrl())
                            || NetworkUtils.isWifi()) {
                        // -1 and the isFromCache flag go to the player unchanged; the confirmed
                        // path below passes the same arguments.
                        PlayerLauncher.launch(VideoAlbumListActivity.this,
                                -1,
                                bean.getPlayUrl(), bean.getVideoName(),
                                bean.getAlbumId(),
                                getIntent().getBooleanExtra("isFromCache", false));
                    } else {
                        // Launching waits for onConfirmed, so without confirmation nothing plays.
                        DialogHelper.show(VideoAlbumListActivity.this, new DialogHelper.Callback() {
                            @Override
                            public void onConfirmed() {
                                PlayerLauncher.launch(VideoAlbumListActivity.this,
                                        -1,
                                        bean.getPlayUrl(), bean.getVideoName(),
                                        bean.getAlbumId(), getIntent().getBooleanExtra("isFromCache", false));
                            }
                        }, true);
                    }
                }
            }
        };
        return adapter;
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate must run first because it finds refreshLayout, which showRefreshing uses.
        showRefreshing();
        loadAlbum();
    }

    @Override
    public void onRefresh() {
        // The base onRefresh resets loadState to 0 and notifies the adapter before the album is
        // fetched again.
        super.onRefresh();

        loadAlbum();
    }

    private void loadAlbum() {

        int albumId = getIntent().getIntExtra("albumId", 0);
        // 0 is the default when the albumId extra is absent, so the screen closes instead of
        // loading; this also means an id left at 0 never matches in the cache filter.
        if(albumId == 0) {
            ToastUtils.showError("无法展示页面");
            finish();
            return;
        }
        if(getIntent().getBooleanExtra("isFromCache", false)) {

            loadFromCache(albumId);
        }else {

            loadFromNetwork(albumId);
        }
    }

    private void loadFromCache(final int albumId) {

        final CacheFileScanner scanner = new CacheFileScanner() {
            @Override
            public boolean accept(HashSet set, File file) {
                // The scanner's set drops repeated file names, so a name already seen is rejected.
                if (set.contains(file.getName())) {
                    return false;
                }
                set.add(file.getName());

                // Names are split on underscores and field 1 must be the album id; a name without
                // an underscore or with a non-numeric field leaves id at 0 through the caught
                // exception. For example a_42_b_c.mp4 has four fields and is accepted for album
                // 42.
                String[] albumIdStrList = file.getName().split("_");
                int id = 0;
                try {
                    id = Integer.parseInt(albumIdStrList[1]);
                } catch (Exception e) {
                }

                if (albumIdStrList != null && albumIdStrList.length >= 4 && id == albumId) {
                    // A matching name still needs to be a regular file ending in .mp4.
                    if (!file.isFile() || !file.getName().endsWith(".mp4")) {

                        return false;
                    }
                    return true;
                }

                return false;
            }
        };
        scanner.callback = new FileScanTask.Callback() {
            @Override
            public void onFinished(ArrayList<File> resultList) {
                // The scanned files, bounded through slice from 0 to pageSize, become ResBean
                // items by serializing them to JSON and parsing that back as a ResBean list.
                final List<AlbumListBean.ResBean> data = JsonUtils.parseList(JsonUtils.toJson(scanner.slice(resultList, 0, pageSize)), AlbumListBean.ResBean.class);
                // Adapter and refresh indicator updates are posted through MainHandler instead of
                // running on the callback's thread.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(null, data);
                        adapter.hasMore = true;
                        adapter.notifier.notifyChanged();
                        hideRefreshing();
                    }
                });
            }
        };
        scanner.execute();
    }

    private void loadFromNetwork(int albumId) {

        ApiService.getAlbum(albumId, new HttpCallback() {
            @Override
            public void onResponse(int resultCode, String result) {
                // A non-200 code stops the indicator, sets loadState to 3 and redraws, leaving the
                // current items in place.
                if (resultCode != 200) {
                    hideRefreshing();
                    adapter.loadState = 3;
                    adapter.notifier.notifyChanged();
                    return;
                }
                // Old items are cleared before parsing, so a failed parse below leaves the list
                // empty with loadState 3.
                adapter.data = null;
                AlbumListBean bean = JsonUtils.fromJson(result, AlbumListBean.class);
                if (bean == null) {
                    hideRefreshing();
                    adapter.loadState = 3;
                    adapter.notifier.notifyChanged();
                    return;
                }
                adapter.setItems(bean.getRes());
                adapter.hasMore = true;
                // The first item decides the layout: type 3 switches off grid mode, while any
                // other type or an empty or null result keeps grid mode. The cast holds because
                // createAdapter returns an AlbumListAdapter.
                if (bean.getRes() != null && bean.getRes().size() > 0) {
                    AlbumListBean.ResBean resBean = bean.getRes().get(0);
                    if (resBean.getType() == 3) {
                        ((AlbumListAdapter) adapter).gridMode = false;
                    } else {
                        ((AlbumListAdapter) adapter).gridMode = true;
                    }
                } else {
                    ((AlbumListAdapter) adapter).gridMode = true;
                }
                adapter.notifier.notifyChanged();
                hideRefreshing();
            }
        });
    }
}
