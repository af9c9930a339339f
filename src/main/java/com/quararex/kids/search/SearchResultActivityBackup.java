/*
 * Paged search-result list for the intent's "keyword" extra, built on a refreshable recycler base.
 * onCreate and the d_ refresh load from offset 0, while loadMore uses the current item count as
 * the offset. Each response is parsed as VideoMainBean and either replaces or extends the adapter
 * items, then sets noMoreData and, on failure or emptiness, loadState. Tapping an item opens an
 * album, a picture book or a video, depending on the bean's pt and type. Streaming over mobile
 * data asks for confirmation unless the "allow_4g" flag is set.
 */
package com.quararex.kids.search;

import android.os.Bundle;

import com.quararex.kids.jalbeno.activity.BaseRefreshRecyclerViewActivity;
import com.quararex.kids.garririo.model.VideoMainBean;
import com.quararex.kids.main.Jump2VideoBean;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.CacheFileUtils;
import unnamed.DialogHelper;
import unnamed.DownloadCompleteEvent;
import unnamed.GsonUtil;
import unnamed.ItemAdapter;
import unnamed.NetworkUtils;
import unnamed.PlayerLauncher;
import unnamed.PreferencesUtils;
import unnamed.ResponseCallback;
import unnamed.ToastUtil;
import unnamed.VideoCacheUtils;
import unnamed.VideoListAdapter;
import unnamed.bdy;
import unnamed.bei;

/**
 * 搜索结果页面。
 *
 */
public class SearchResultActivityBackup extends BaseRefreshRecyclerViewActivity {

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showRefreshing();
    loadPage(0);
  }

  @Override public void onResume() {
    super.onResume();
    // Paired with bdy.a().b(this) in onPause, so this object is passed to bdy only between resume
    // and pause.
    bdy.a().a(this);
    if (null != adapter) {
      adapter.a.a();
    }
  }

  @Override public void onPause() {
    super.onPause();
    bdy.a().b(this);
  }

  @SuppressWarnings("unused") @bei(a = ThreadMode.MAIN)
  public void onDownload(DownloadCompleteEvent event) {
    if (null != adapter) {
      adapter.a.a();
    }
  }

  @Override public final void d_() {
    loadPage(0);
  }

  @Override public final void loadMore() {
    // The offset is the number of items already loaded. With 20 items loaded, the next request
    // starts at 20.
    loadPage(adapter.items.size());
  }

  @Override public final ItemAdapter createAdapter() {
    final VideoListAdapter listAdapter = new VideoListAdapter(this);
    listAdapter.itemClickListener = new ItemAdapter.OnItemClickListener() {

      @Override public void onItemClick(int position) {
        final VideoMainBean.ResBean.ContentBean.ListBean bean =
            (VideoMainBean.ResBean.ContentBean.ListBean) listAdapter.items.get(position);
        // pt 0 is a single item handled by type, pt 1 opens its album, and any other pt value does
        // nothing.
        if (bean.getPt() == 0) {
          CacheFileUtils.reportContentClick(bean.getContentId(), null);
          if (bean.getType() == 1) {
            // Type 1 only shows a toast and launches nothing.
            ToastUtil.showShort("音频播放");
          }
          if (bean.getType() == 2) {
            // When the proxy cache's check passes for the play URL, the video launches at once and
            // skips the mobile-data prompt.
            if (VideoCacheUtils.getProxyCache().a(bean.getPlayUrl())) {
              // The list bean becomes a Jump2VideoBean through a Gson JSON round trip, so fields
              // with matching names carry over.
              Jump2VideoBean jump2VideoBean = GsonUtil.fromJson(GsonUtil.toJson(bean), Jump2VideoBean.class);
              jump2VideoBean.setFromCache(false);
              PlayerLauncher.launchVideo(SearchResultActivityBackup.this, jump2VideoBean);
              return;
            }

            // On mobile data without the allow_4g flag, playback waits for the dialog's confirm.
            // Otherwise it starts straight away.
            if (NetworkUtils.isMobileConnected() && PreferencesUtils.getBoolean("allow_4g", "allow") == false) {
              DialogHelper.showFeedbackDialog(SearchResultActivityBackup.this, new DialogHelper.ConfirmCallback() {
                @Override public void onConfirm() {
                  Jump2VideoBean jump2VideoBean = GsonUtil.fromJson(GsonUtil.toJson(bean), Jump2VideoBean.class);
                  jump2VideoBean.setFromCache(false);
                  PlayerLauncher.launchVideo(SearchResultActivityBackup.this, jump2VideoBean);
                }
              });
            } else {
              Jump2VideoBean jump2VideoBean = GsonUtil.fromJson(GsonUtil.toJson(bean), Jump2VideoBean.class);
              jump2VideoBean.setFromCache(false);
              PlayerLauncher.launchVideo(SearchResultActivityBackup.this, jump2VideoBean);
            }
          }
          if (bean.getType() == 3) {
            PlayerLauncher.launchPictureBook(SearchResultActivityBackup.this, bean.getPlayUrl(), bean.getVideoName());
          }
        } else if (bean.getPt() == 1) {
          PlayerLauncher.launchAlbum(SearchResultActivityBackup.this, bean.getAlbumId(),
              bean.getAlbumName(), false);
        }
      }
    };
    return listAdapter;
  }

  private void loadPage(final int offset) {
    String keyword = getIntent().getStringExtra("keyword");
    CacheFileUtils.search(keyword, offset, new ResponseCallback() {
      // Every response arrives through onError, and status 200 is the success path handled below.
      @Override public void onError(int status, String responseString) {
        if (isFinishing()) return;
        if (status != 200) {
          hideRefreshing();
          // 3: load failed
          adapter.loadState = 3;
          adapter.a.a();
          return;
        }
        VideoMainBean videoMainBean = GsonUtil.fromJson(responseString, VideoMainBean.class);
        if (null == videoMainBean) {
          hideRefreshing();
          adapter.loadState = 3;
          adapter.a.a();
          return;
        }

        // Offset 0 replaces the items and header, which covers both first load and refresh. Any
        // other offset appends a page.
        if (offset == 0) {
          adapter.setData(videoMainBean.getRes().getHeader(),
              videoMainBean.getRes().getContent().getList());
        } else {
          adapter.addData(videoMainBean.getRes().getContent().getList());
        }
        // A parse that left the adapter without an items list is treated as a network failure.
        if (adapter.items == null) {
          ToastUtil.showShort("网络请求失败");
          hideRefreshing();
          adapter.loadState = 3;
          adapter.a.a();
          return;
        }
        // For example, a count of 45 with 45 items loaded sets noMoreData. With 40 items loaded,
        // more can still be requested.
        if (adapter.items.size() >= videoMainBean.getRes().getContent().getCount()) {
          adapter.noMoreData = true;
        } else {
          adapter.noMoreData = false;
        }
        // When some results are present, loadState is not changed here.
        if (adapter.items.size() == 0) {
          // 2: nothing found
          adapter.loadState = 2;
        }
        adapter.a.a();
        hideRefreshing();
      }
    });
  }
}
