/*
 * Shows paged search results for the "keyword" intent extra in a pull-to-refresh list. onCreate
 * and onRefresh load from offset 0 and loadMore from the current row count; each response replaces
 * the list at offset 0 or appends to it, then sets the adapter's noMoreData and loadState fields
 * and notifies its observable. Tapping a row chooses how to open it from its pt and type fields.
 */
package com.evlelor.search;

import android.os.Bundle;
import android.view.View;

import com.jalbeno.activity.BaseRefreshRecyclerViewActivity;
import com.garririo.model.VideoMainBean;

import unnamed.ApiService;
import unnamed.BaseRecyclerAdapter;
import unnamed.DialogHelper;
import unnamed.HttpCallback;
import unnamed.JsonUtils;
import unnamed.NetworkUtils;
import unnamed.PlayerLauncher;
import unnamed.ToastUtils;
import unnamed.VideoCacheManager;
import unnamed.VideoListAdapter;

public class SearchResultActivity extends BaseRefreshRecyclerViewActivity
{
  @Override
  public final BaseRecyclerAdapter createAdapter()
  {
    final VideoListAdapter videoListAdapter = new VideoListAdapter(this);
    videoListAdapter.itemClickListener = new BaseRecyclerAdapter.OnItemClickListener()
    {
      @Override
      public final void onItemClick(View view, int position)
      {
        // pt 0 is a single item, pt 1 opens its album, and any other pt does nothing.
        final VideoMainBean.ResBean.ContentBean.ListBean listBean = (VideoMainBean.ResBean.ContentBean.ListBean)videoListAdapter.data.get(position);
        if (listBean.getPt() == 0)
        {
          // Every pt 0 tap is reported before dispatching on type.
          ApiService.reportClick(listBean.getContentId(), null);
          // Type 1 only shows a toast, type 2 plays video, type 3 opens the play URL as a page;
          // other types are only reported.
          if (listBean.getType() == 1)
          {
            ToastUtils.show("音频播放");
            return;
          }
          if (listBean.getType() == 2)
          {
            // A cached video plays at once; on a mobile connection it plays only after the user
            // confirms a network tip dialog; otherwise it plays directly.
            if (VideoCacheManager.getInstance().isCached(listBean.getPlayUrl()))
            {
              PlayerLauncher.playVideo(SearchResultActivity.this, Integer.valueOf(listBean.getPageId()), listBean.getPlayUrl(), listBean.getVideoName(), Integer.valueOf(listBean.getAlbumId()), Boolean.valueOf(false));
              return;
            }
            if (NetworkUtils.isMobileConnected())
            {
              DialogHelper.showNetworkTipDialog(SearchResultActivity.this, new DialogHelper.Callback()
              {
                @Override
                public final void onConfirm()
                {
                  PlayerLauncher.playVideo(SearchResultActivity.this, Integer.valueOf(listBean.getPageId()), listBean.getPlayUrl(), listBean.getVideoName(), Integer.valueOf(listBean.getAlbumId()), Boolean.valueOf(false));
                }
              }
              , true);
              return;
            }
            PlayerLauncher.playVideo(SearchResultActivity.this, Integer.valueOf(listBean.getPageId()), listBean.getPlayUrl(), listBean.getVideoName(), Integer.valueOf(listBean.getAlbumId()), Boolean.valueOf(false));
            return;
          }
          if (listBean.getType() == 3)
          {
            PlayerLauncher.openUrl(SearchResultActivity.this, listBean.getPlayUrl(), listBean.getVideoName());
            return;
          }
        }
        else
        {
          if (listBean.getPt() == 1)
            PlayerLauncher.openAlbum(SearchResultActivity.this, listBean.getAlbumId(), listBean.getAlbumName(), false);
          return;
        }
      }
    };
    return videoListAdapter;
  }

  @Override
  public final void loadMore()
  {
    // Offset is the number of rows already loaded, e.g. 20 rows request results from 20 onwards.
    loadData(this.adapter.data.size());
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Shows the refresh indicator for the first load.
    showRefreshing();
    loadData(0);
  }

  @Override
  public final void onRefresh()
  {
    loadData(0);
  }

  /**
   * Offset 0 is a fresh load; any other offset appends a page.
   */
  private void loadData(final int offset)
  {
    ApiService.search(getIntent().getStringExtra("keyword"), offset, new HttpCallback()
    {
      @Override
      public final void onResponse(int code, String response)
      {
        // Responses arriving after the activity is finishing are dropped.
        if (SearchResultActivity.this.isFinishing())
          return;
        // A non-200 status or unparsable body stops refreshing, sets loadState 3 and redraws.
        if (code != 200)
        {
          SearchResultActivity.this.stopRefreshing();
          SearchResultActivity.this.adapter.loadState = 3;
          SearchResultActivity.this.adapter.observable.notifyChanged();
          return;
        }
        VideoMainBean videoMainBean = JsonUtils.fromJson(response, VideoMainBean.class);
        if (videoMainBean == null)
        {
          SearchResultActivity.this.stopRefreshing();
          SearchResultActivity.this.adapter.loadState = 3;
          SearchResultActivity.this.adapter.observable.notifyChanged();
          return;
        }
        // At offset 0 the data is replaced together with the header; otherwise only the list is
        // appended.
        if (offset == 0)
          SearchResultActivity.this.adapter.setData(videoMainBean.getRes().getHeader(), videoMainBean.getRes().getContent().getList());
        else
          SearchResultActivity.this.adapter.addData(videoMainBean.getRes().getContent().getList());
        // Null data after the update counts as a failure and also shows a toast.
        if (SearchResultActivity.this.adapter.data == null)
        {
          ToastUtils.show("网络请求失败");
          SearchResultActivity.this.stopRefreshing();
          SearchResultActivity.this.adapter.loadState = 3;
          SearchResultActivity.this.adapter.observable.notifyChanged();
          return;
        }
        // Paging stops once loaded rows reach the server's count: with count 45, 40 rows keep
        // paging and 45 rows stop.
        if (SearchResultActivity.this.adapter.data.size() >= videoMainBean.getRes().getContent().getCount())
          SearchResultActivity.this.adapter.noMoreData = true;
        else
          SearchResultActivity.this.adapter.noMoreData = false;
        // An empty result sets loadState 2 before the redraw.
        if (SearchResultActivity.this.adapter.data.size() == 0)
          SearchResultActivity.this.adapter.loadState = 2;
        SearchResultActivity.this.adapter.observable.notifyChanged();
        SearchResultActivity.this.stopRefreshing();
      }
    });
  }
}
