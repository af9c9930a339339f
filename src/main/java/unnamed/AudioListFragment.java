/*
 * Shows a paged list of audio albums for one search type, fetched with the activity's "keyword"
 * extra and the fragment's "type" argument, and starts or reopens playback when an album is
 * tapped. loadAlbums fetches a page from an offset: offset 0 replaces the adapter's items, and any
 * other offset appends to them. The loaded count is then compared with the server's total count to
 * set noMoreData. The fragment is registered with EventBus while its view exists, so download,
 * audio-change and pause events redraw the rows.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quararex.kids.audioalbum.AudioAlbumListBean;
import com.quararex.kids.garririo.audio.AudioPlayBean;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class AudioListFragment extends LoadMoreFragment {
    /**
     * Reloads from offset 0 each time the fragment becomes visible, replacing whatever was listed.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        loadAlbums(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView().
        EventBus.getDefault().register(this);
        // Only an empty adapter triggers a load here, with the refresh spinner shown, so an
        // already filled list is kept when the view is recreated.
        if (adapter.isEmpty()) {
            swipeRefreshLayout.setRefreshing(true);
            loadAlbums(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ItemAdapter createAdapter() {
        final AlbumAdapter albumAdapter = new AlbumAdapter(getActivity());
        albumAdapter.onItemClickListener = new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int open_pos) {
                // open_pos indexes the adapter's items, which loadAlbums fills with album list
                // beans, hence the cast.
                final AudioAlbumListBean.ResBean.ContentBean.ListBean article = (AudioAlbumListBean.ResBean.ContentBean.ListBean) albumAdapter.items.get(open_pos);
                // Tapping the album that is already current opens the lyric screen through an
                // implicit intent on the app URI instead of restarting playback.
                if (PlaybackController.getInstance().isCurrent(article.getPlayUrl())) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("app://player.example/audiolyric"));
                    AudioListFragment.this.startActivity(intent);
                } else {
                    // Otherwise the album is converted to an AudioPlayBean by a JSON round trip,
                    // which carries over fields whose JSON names match. It then becomes the only
                    // entry of the play queue, and the queue is saved before playback starts.
                    AudioPlayBean bean = GsonUtil.fromJson(GsonUtil.toJson(article), AudioPlayBean.class);
                    PlayQueue queue = PlaybackController.getInstance().playQueue;
                    queue.playList.clear();
                    queue.playList.add(bean);
                    queue.saveAsync();
                    PlaybackController.getInstance().play(AudioListFragment.this.getActivity(), bean);
                    // Redraws the rows so they reflect the new current item.
                    albumAdapter.notifyDataSetChanged();
                }
            }
        };
        return albumAdapter;
    }

    @Override
    public void loadMore() {
        // The next page starts at the number of items already loaded, e.g. after 20 items it
        // requests offset 20.
        loadAlbums(adapter.items.size());
    }

    private void loadAlbums(final int pos) {
        CacheFileUtils.searchByType(getActivity().getIntent().getStringExtra("keyword"), getArguments().getInt("type"), pos, new ResponseCallback() {
            @Override
            public void onUiResult(int statusCode, String errMsg) {
                // Any status other than 200 ends the load: the spinner hides and loadState is set
                // to 3 before the rows are redrawn.
                if (statusCode != 200) {
                    hideRefreshing();
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                    return;
                }

                // On success errMsg holds the response body, which is parsed as JSON; a null parse
                // result is handled the same way as a failed status.
                AudioAlbumListBean albumInfo = GsonUtil.fromJson(errMsg, AudioAlbumListBean.class);
                if (albumInfo == null) {
                    hideRefreshing();
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (pos == 0) {
                    adapter.setData(null, albumInfo.getRes().getContent().getList());
                } else {
                    adapter.addData(albumInfo.getRes().getContent().getList());
                }
                // A null item list after setData or addData is treated as a failed request and
                // reported with a toast.
                if (adapter.items == null) {
                    ToastUtil.showShort("网络请求失败");
                    adapter.loadState = 3;
                    adapter.notifyDataSetChanged();
                    hideRefreshing();
                    return;
                }
                // noMoreData is set once the loaded count reaches the server's total, e.g. 40
                // items against a count of 40 stops further pages, while 20 against 40 allows
                // them.
                if (adapter.items.size() >= albumInfo.getRes().getContent().getCount()) {
                    adapter.noMoreData = true;
                } else {
                    adapter.noMoreData = false;
                }
                // A response that arrives after the view is destroyed still updates the adapter's
                // data but skips the redraw and the spinner.
                if (!viewDestroyed) {
                    adapter.notifyDataSetChanged();
                    hideRefreshing();
                }
            }
        });
    }

    /**
     * These main-thread subscribers only redraw the rows, so download state and the current
     * audio's play or pause state stay up to date.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadCompleteEvent event) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAudio(AudioChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseAudio(PlayPausedEvent event) {
        adapter.notifyDataSetChanged();
    }
}
