/*
 * Shows the tracks of one audio album as a paged, refreshable list, with the album id, name,
 * pictures and count taken from intent extras. loadAlbumList checks the id, then fetchAlbumPage
 * asks CacheFileUtils for a batch starting at the number of items already loaded; its callback
 * replaces or appends the items, sets noMoreData and updates the header. Item taps and the
 * play-all button turn every loaded item into an AudioPlayBean through buildPlayList and hand them
 * to PlaybackController. The intent also serves as shared state: "albumPicNew" is written by the
 * fetch callback and read whenever play beans are built, while "albumPic" holds the cover last
 * loaded. The EventBus registration made in onCreate is released in onDestroy, and while
 * registered, playback and download events redraw the list.
 */
package com.quararex.kids.audioalbum;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import jp.wasabeef.glide.transformations.BlurTransformation;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.jalbeno.activity.BaseRefreshRecyclerViewActivity;
import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.audio.AudioPlayBean;
import com.wifi.openapi.data.WKData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumAdapter;
import unnamed.AudioChangedEvent;
import unnamed.AudioCuePlayer;
import unnamed.CacheFileUtils;
import unnamed.DensityUtil;
import unnamed.DownloadCompleteEvent;
import unnamed.DrawableRequestManager;
import unnamed.GsonUtil;
import unnamed.ItemAdapter;
import unnamed.MiniAudioPlayerView;
import unnamed.PlayPausedEvent;
import unnamed.PlayResumedEvent;
import unnamed.PlaybackController;
import unnamed.ResponseCallback;
import unnamed.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AudioAlbumListActivity extends BaseRefreshRecyclerViewActivity {
    @Override
    public final ItemAdapter createAdapter() {
        // Each tap plays the cue sound and rebuilds the playlist from all loaded items, so the
        // playlist always matches the list as currently shown, even when the tapped track is
        // already current.
        final AlbumAdapter albumAdapter = new AlbumAdapter(this);
        albumAdapter.onItemClickListener = new ItemAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                AudioCuePlayer.getInstance(AudioAlbumListActivity.this).playSound();
                ArrayList<AudioPlayBean> list = buildPlayList(AudioAlbumListActivity.this);
                if (!list.isEmpty()) {
                    PlaybackController.getInstance().setPlaylist(list);
                }

                AudioAlbumListBean.ResBean.ContentBean.ListBean listBean
                        = (AudioAlbumListBean.ResBean.ContentBean.ListBean) albumAdapter.items.get(position);

                // Tapping the track that is already playing opens the lyric screen
                if (PlaybackController.getInstance().isCurrent(listBean.getPlayUrl())) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("kyy://app.example/audiolyric"));
                    AudioAlbumListActivity.this.startActivity(intent);
                    return;
                }

                // A JSON round trip copies the item's matching fields into a new AudioPlayBean;
                // the album name and picture are not part of an item, so they come from the intent
                // extras.
                AudioPlayBean playBean = GsonUtil.fromJson(GsonUtil.toJson(listBean), AudioPlayBean.class);
                playBean.albumName = AudioAlbumListActivity.this.getIntent().getStringExtra("albumName");
                playBean.albumPic = AudioAlbumListActivity.this.getIntent().getStringExtra("albumPicNew");
                // Single-track taps set skip-online-check to true, while play-all sets it to false
                // before playing.
                PlaybackController.getInstance().setSkipOnlineCheck(true);
                PlaybackController.getInstance().play(AudioAlbumListActivity.this, playBean);
            }
        };
        return albumAdapter;
    }

    @Override
    public final boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    public final int getTopViewStubLayout() {
        return R.layout.b2;
    }

    @Override
    public final int getBottomViewStubLayout() {
        return R.layout.ba;
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        // Offset 0 makes the fetch callback replace the items instead of appending, so a refresh
        // drops any pages that had been loaded.
        loadAlbumList(0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls read the new extras; only the album-list action
        // triggers recreate, which reloads the screen for the new album.
        setIntent(intent);
        if (TextUtils.equals(getIntent().getAction(), "com.quararex.kids.audioalbum.AudioAlbumList")) {
            recreate();
        }
    }

    @Override
    public final void loadMore() {
        // The offset passed is the count of items already shown: with 20 rows loaded the request
        // starts at 20, and only 0 is treated as a first page.
        loadAlbumList(this.adapter.items.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarMode(false);
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.l5)).setText(getIntent().getStringExtra("albumName"));
        // The first cover comes from the "albumPic" extra; updateAlbumHeader reloads it if the
        // server reports a different picture.
        loadAlbumCover(getIntent().getStringExtra("albumPic"));
        ((TextView) findViewById(R.id.ld)).setText(getIntent().getStringExtra("albumCount"));
        findViewById(R.id.i3).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AudioAlbumListActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.fc).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ArrayList<AudioPlayBean> list = buildPlayList(AudioAlbumListActivity.this);
                // Play-all does nothing until at least one item has loaded, then plays from the
                // first item.
                if (list.isEmpty()) {
                    return;
                }
                PlaybackController.getInstance().setPlaylist(list);
                PlaybackController.getInstance().setPlayMode(3);
                PlaybackController.getInstance().setSkipOnlineCheck(false);
                PlaybackController.getInstance().play(AudioAlbumListActivity.this, list.get(0));
            }
        });
        ViewGroup.MarginLayoutParams layoutParams
                = (ViewGroup.MarginLayoutParams) findViewById(R.id.na).getLayoutParams();
        // The header's top margin is 40 dp on API 23 and above, and 20 dp below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams.topMargin = DensityUtil.dpToPx(40.0f);
        } else {
            layoutParams.topMargin = DensityUtil.dpToPx(20.0f);
        }

        // The spinner stays until the fetch callback hides it, which happens on success and on
        // both failure branches.
        showRefreshing();
        loadAlbumList(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The backdrop and the gallery both start with the local drawable i4, then the url is
     * requested for each view; a later Glide request into the same view replaces the earlier one,
     * so the blurred placeholder gives way to the blurred album picture.
     */
    private void loadAlbumCover(String url) {
        ImageView backgroundView = findViewById(R.id.eh);
        ((DrawableRequestManager) Glide.with(this))
                .load(R.drawable.i4)
                .transform(new Transformation[]{new BlurTransformation(15, 15), new CenterCrop()})
                .into(backgroundView);
        ImageView mGalleryView = findViewById(R.id.eb);
        mGalleryView.setImageResource(R.drawable.i4);
        ((DrawableRequestManager) Glide.with(this))
                .load(url)
                .transform(new Transformation[]{new RoundedCorners(DensityUtil.dpToPx(4.0f)), new CenterCrop()})
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mGalleryView);
        ((DrawableRequestManager) Glide.with(this))
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(new Transformation[]{new BlurTransformation(15, 15), new CenterCrop()})
                .into(backgroundView);
    }

    @Override
    public void initBottomViewStub(View view) {
        ((ViewGroup) view).addView(new MiniAudioPlayerView(this));
        // The mini player stays hidden unless a track is current and playing.
        if (PlaybackController.getInstance().getCurrentAudio() == null || !PlaybackController.getInstance().isPlaying()) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A missing id, "0" or a non-numeric value such as "abc" shows a long toast and closes the
     * screen; parseInt's NumberFormatException and any exception thrown synchronously by
     * fetchAlbumPage land in the same catch.
     */
    private void loadAlbumList(int page) {
        String albumId = getIntent().getStringExtra("albumId");
        try {
            if (TextUtils.isEmpty(albumId) || Integer.parseInt(albumId) == 0) {
                ToastUtil.showLong("无法展示页面");
                finish();
            } else {
                // The push event is reported on every load, including refreshes and load-more
                // calls, with the key prefixed by "push_".
                String key = getIntent().getStringExtra("pushKey");
                if (!TextUtils.isEmpty(key)) {
                    WKData.onEvent("push_".concat(String.valueOf(key)));
                }

                fetchAlbumPage(Integer.parseInt(albumId), page);
            }
        } catch (Exception e) {
            ToastUtil.showLong("无法展示页面");
            finish();
        }
    }

    private void fetchAlbumPage(int albumId, int page) {
        CacheFileUtils.getAudioAlbums(albumId, page, new ResponseCallback() {
            @Override
            public final void onUiResult(int code, String response) {
                // Results arriving after the activity has begun finishing are ignored.
                if (!isFinishing()) {
                    // Code 200 carries the response body. Any other code only sets load state 3 and
                    // stops the spinner.
                    if (code != 200) {
                        hideRefreshing();
                        adapter.loadState = 3;
                        adapter.notifyDataSetChanged();
                    } else {
                        // A body that fails to parse, or that lacks any level down to the list,
                        // gets the same load state 3 as a non-200 code.
                        AudioAlbumListBean bean = GsonUtil.fromJson(response, AudioAlbumListBean.class);
                        if (bean == null || bean.getRes() == null
                                || bean.getRes().getContent() == null
                                || bean.getRes().getContent().getList() == null) {
                            hideRefreshing();
                            adapter.loadState = 3;
                            adapter.notifyDataSetChanged();
                            return;
                        }

                        // The new picture is stored before updateAlbumHeader runs, because that
                        // method compares it against "albumPic" to decide whether to reload the
                        // cover.
                        AudioAlbumListActivity.this.getIntent()
                                .putExtra("albumPicNew", bean.getRes().getHeader().getAlbumPic());
                        updateAlbumHeader(AudioAlbumListActivity.this, bean.getRes().getHeader());
                        List<AudioAlbumListBean.ResBean.ContentBean.ListBean> list
                                = bean.getRes().getContent().getList();
                        if (page == 0) {
                            AudioAlbumListActivity.this.adapter.setData(null, list);
                        } else {
                            AudioAlbumListActivity.this.adapter.addData(bean.getRes().getContent().getList());
                        }

                        // Loading stops once the loaded count reaches the server's total: with a
                        // count of 45, batches of 20, 20 and 5 give 45, and noMoreData becomes
                        // true.
                        AudioAlbumListActivity.this.adapter.noMoreData
                                = AudioAlbumListActivity.this.adapter.items.size() >= bean.getRes().getContent().getCount();
                        AudioAlbumListActivity.this.adapter.notifyDataSetChanged();
                        AudioAlbumListActivity.this.hideRefreshing();
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadCompleteEvent event) {
        // Each playback or download event redraws every row, so the rows show the current play and
        // download state.
        if (!isFinishing() || adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAudio(AudioChangedEvent event) {
        if (!isFinishing() || adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseAudio(PlayPausedEvent event) {
        if (!isFinishing() || adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioResume(PlayResumedEvent event) {
        if (!isFinishing() || adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Go back to the main screen when no other activity is left
        if (GarriRioApplication.getInstance().activityCount <= 1) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("kyy://app.example/main"));
            intent.putExtra("tab", 1);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    /**
     * Returns an empty list when nothing has loaded, otherwise one bean per item in list order;
     * every item is cast to ListBean.
     */
    static ArrayList<AudioPlayBean> buildPlayList(AudioAlbumListActivity activity) {
        ArrayList<AudioPlayBean> list = new ArrayList<>();
        if (activity.adapter.items == null || activity.adapter.items.isEmpty()) {
            return list;
        }

        for (Object obj : activity.adapter.items) {
            AudioAlbumListBean.ResBean.ContentBean.ListBean listBean
                    = (AudioAlbumListBean.ResBean.ContentBean.ListBean) obj;
            AudioPlayBean playBean = GsonUtil.fromJson(GsonUtil.toJson(listBean), AudioPlayBean.class);
            playBean.albumName = activity.getIntent().getStringExtra("albumName");
            playBean.albumPic = activity.getIntent().getStringExtra("albumPicNew");
            list.add(playBean);
        }

        return list;
    }

    /**
     * Shows the album description, and reloads the cover only when "albumPicNew" differs from
     * "albumPic"; copying the new value into "albumPic" first means later pages with the same
     * picture skip the reload.
     */
    static void updateAlbumHeader(AudioAlbumListActivity activity,
                                  AudioAlbumListBean.ResBean.HeaderBean bean) {
        TextView textView = activity.findViewById(R.id.lg);
        textView.setText(bean.getDes());
        if (!TextUtils.equals(activity.getIntent().getStringExtra("albumPicNew"),
                activity.getIntent().getStringExtra("albumPic"))) {
            activity.getIntent().putExtra("albumPic",
                    activity.getIntent().getStringExtra("albumPicNew"));
            activity.loadAlbumCover(bean.getAlbumPic());
        }
    }
}
