/*
 * Shows the items of one album in a refreshable list, keyed by the intent's "albumId" extra. The
 * items come either from mp4 files already on local storage or from a network request, and the
 * intent's "isFromCache" flag chooses which. Tapping an item plays a cue sound and reports the
 * click, then routes by item type. Type 1 shows a toast and type 3 opens a picture book. Any other
 * type launches the video player, which first asks for confirmation when the device is on mobile
 * data, the URL is not in the proxy cache, and the allow_4g preference is off. Download-complete
 * events redraw the list.
 */
package com.quararex.kids.videoalbum;

import android.os.Bundle;

import com.quararex.kids.jalbeno.activity.BaseRefreshRecyclerViewActivity;
import com.quararex.kids.garririo.model.AlbumListBean;
import com.quararex.kids.main.Jump2VideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumListAdapter;
import unnamed.ResponseCallback;
import unnamed.AudioCuePlayer;
import unnamed.DialogHelper;
import unnamed.DownloadCompleteEvent;
import unnamed.GsonUtil;
import unnamed.ItemAdapter;
import unnamed.LocalMediaLoader;
import unnamed.MainHandler;
import unnamed.NetworkUtils;
import unnamed.PlayerLauncher;
import unnamed.CacheFileUtils;
import unnamed.PreferencesUtils;
import unnamed.ToastUtil;
import unnamed.VideoCacheUtils;
import unnamed.VideoFileLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoAlbumListActivity extends BaseRefreshRecyclerViewActivity {

    private int pageSize = 10;

    @Override
    public final ItemAdapter createAdapter() {

        AlbumListAdapter adapter = new AlbumListAdapter(this);
        adapter.onItemClickListener = new ItemAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {

                AudioCuePlayer.getInstance(VideoAlbumListActivity.this).playSound();
                final List<AlbumListBean.ResBean> data = adapter.items;
                final AlbumListBean.ResBean bean = data.get(position);


                // A click from the cached list reports the video name, while a click from the
                // network list reports only the content id.
                if (getIntent().getBooleanExtra("isFromCache", false)) {
                    CacheFileUtils.reportClick(bean.getContentId(), bean.getVideoName());
                }else{
                    CacheFileUtils.reportClick(bean.getContentId(),null);
                }
                // Neither type 1 nor type 3 reaches the video player.
                if (bean.getType() == 1) {
                    ToastUtil.showShort("音频播放");
                    return;
                } else if (bean.getType() == 3) {
                    PlayerLauncher.launchPictureBook(VideoAlbumListActivity.this, bean.getPlayUrl(), bean.getVideoName());
                    return;
                }

                if (!VideoCacheUtils.getProxyCache().isCached(bean.getPlayUrl())) {
                    //如果没有播放缓存,仅WiFi才自动播放
                    if (NetworkUtils.isMobileConnected()&&!PreferencesUtils.getBoolean("allow_4g","allow")){
                        // Playback starts only after the user confirms the dialog. The callback
                        // builds the same launch bean as the direct path below.
                        DialogHelper.showMobileDataDialog(VideoAlbumListActivity.this, new DialogHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // Serializing the bean and parsing it as Jump2VideoBean copies
                                // every field whose JSON name the two classes share.
                                Jump2VideoBean jump2VideoBean = GsonUtil.fromJson(GsonUtil.toJson(bean), Jump2VideoBean.class);
                                jump2VideoBean.setPageId(-1);
                                jump2VideoBean.setFromCache(getIntent().getBooleanExtra("isFromCache", false));
                                PlayerLauncher.launchVideo(VideoAlbumListActivity.this, jump2VideoBean);
                            }
                        });
                        return;
                    }
                }
                // This is the same conversion as in the dialog callback: page id -1 and the cache
                // flag taken from the intent.
                Jump2VideoBean jump2VideoBean = GsonUtil.fromJson(GsonUtil.toJson(bean), Jump2VideoBean.class);
                jump2VideoBean.setPageId(-1);
                jump2VideoBean.setFromCache(getIntent().getBooleanExtra("isFromCache", false));
                PlayerLauncher.launchVideo(VideoAlbumListActivity.this, jump2VideoBean);

            }
        };
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showRefreshing();
        loadAlbum();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from resume to pause, matched by the unregister in onPause, so
        // download events sent while the activity is paused are not received.
        EventBus.getDefault().register(this);
        if (adapter != null) {
            // Redraws on return so that the items reflect downloads that finished while the
            // activity was paused.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }

    //接收缓存下载完成事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(final DownloadCompleteEvent downloadCompleteEvent) {
        //刷新图标列表
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * There is nothing to page in, because each load fills the whole album at once and sets
     * noMoreData.
     */
    @Override
    public final void loadMore() {
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        loadAlbum();
    }

    private void loadAlbum() {
        final int albumId = getIntent().getIntExtra("albumId",0);
        // 0 is the default when the intent has no albumId, so a missing id closes the screen.
        if (albumId==0){
            ToastUtil.showLong("无法展示页面");
            finish();
            return;
        }
        if (getIntent().getBooleanExtra("isFromCache",false)){
            loadFromCache(albumId);
            return;
        }
        loadFromNetwork(albumId);
    }

    private void loadFromCache(final int albumId) {
        final VideoFileLoader loader = new VideoFileLoader() {
            @Override
            public final boolean acceptFile(HashSet ids, File file) {
                // ids holds the names seen so far, and any name already seen is rejected. A name
                // is recorded even when the checks below then reject the file.
                if (ids.contains(file.getName())) {
                    return false;
                } else {
                    ids.add(file.getName());
                }
                // Names are read as underscore-separated fields with the album id second. For
                // example, "x_12_y_z.mp4" splits into four parts and yields 12.
                final String[] split = file.getName().split("_");

                int albumIdFromFile = 0;
                try {
                    // A non-numeric second field, or a name with no underscore, leaves the value
                    // at 0. That never matches, because loadAlbum has already rejected an id of 0.
                    albumIdFromFile = Integer.parseInt(split[1]);
                } catch (Exception e) {
                }
                if (split == null || split.length < 4 || albumIdFromFile != albumId) {
                    return false;
                }
                //只接受mp4文件
                return file.isFile() && (file.getName().endsWith(".mp4"));
            }
        };

        loader.listener = new LocalMediaLoader.ScanListener() {
            @Override
            public final void onFilesLoaded(ArrayList<File> files) {
                // Beans for every scanned file, from index 0 up to the list size, go through a
                // JSON round trip to become the adapter's ResBean type.
                final String toJson = GsonUtil.toJson(loader.buildBeans(files,0
                        , files.size()));
                final List<AlbumListBean.ResBean> beans = GsonUtil.fromJsonList(toJson, AlbumListBean.ResBean.class);
                // The adapter and the refresh indicator are updated on the main thread through the
                // shared handler.
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        adapter.setData(null,beans);
                        adapter.noMoreData = true;
                        adapter.notifyDataSetChanged();
                        hideRefreshing();

                    }
                });
            }
        };
        loader.scanFiles();
    }

    private void loadFromNetwork(final int albumId) {
        CacheFileUtils.getAlbumList(albumId, new ResponseCallback() {
            @Override
            public final void onUiResult(int code, String answer) {
                // Any status other than 200 shows load state 3 and leaves the items already on
                // screen in place.
                if (code != 200) {
                    hideRefreshing();
                    // failed state
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                    return;
                }
                //清除旧结果
                adapter.items = null;
                // A body that does not parse into a bean is handled like a failed request, even
                // though the old items have already been cleared.
                AlbumListBean bean = GsonUtil.fromJson(answer, AlbumListBean.class);
                if (bean == null) {
                    hideRefreshing();
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                    return;
                }
                adapter.setData(null, bean.getRes());
                adapter.noMoreData = true;
                // Controls are hidden only when the first item is type 3. An empty or null list
                // shows them.
                if (bean.getRes()!=null&&bean.getRes().size()>0&&((AlbumListBean.ResBean) bean.getRes().get(0)).getType() ==3){
                    ((AlbumListAdapter)adapter).showControls = false;
                }else{
                    ((AlbumListAdapter)adapter).showControls = true;
                }
                adapter.notifyDataSetChanged();
                hideRefreshing();


            }
        });

    }
}
