/*
 * Plays one video, named by the intent's "url" extra, beside a scrollable playlist, and stops
 * playback while a time-limit block or rest period is in force. onCreate fills playlistAdapter
 * from one of four sources: album files scanned from cache, an album list from CacheFileUtils,
 * paged cache files through loadVideoList, or a paged network list through pageCallback. A scroll
 * listener then asks for more pages. Picking an item or reaching the end of a video rewrites the
 * intent extras and calls updateTrackSelectorParameters, which loads the new url. A tap on the
 * player shrinks it to show the list, and autoHideRunnable grows it back after hideDelayMs with no
 * touch. The forbidden and inRestPeriod flags decide, in updateResumeState, whether the player is
 * released or set up again.
 */
package com.quararex.kids.jalsalix.video;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.bumptech.glide.Glide;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.ellerix.BaseVideoPlayerActivity;
import com.quararex.kids.exoplayer2.ui.PlayerView;
import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.model.AlbumListBean;
import com.quararex.kids.garririo.model.PlayerListBean;
import com.quararex.kids.garririo.model.PlayerVideoBean;
import com.quararex.kids.main.learning.KidsForbidTimeActivity;
import com.wifi.openapi.data.WKData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ResponseCallback;
import unnamed.BitmapUtil;
import unnamed.DialogHelper;
import unnamed.DensityUtil;
import unnamed.GsonUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.IntHolder;
import unnamed.ItemAdapter;
import unnamed.ListDividerDecoration;
import unnamed.LocalMediaLoader;
import unnamed.MainHandler;
import unnamed.NetworkUtils;
import unnamed.PlaybackController;
import unnamed.PlaylistAdapter;
import unnamed.ProfileStore;
import unnamed.CacheFileUtils;
import unnamed.PreferencesUtils;
import unnamed.ToastUtil;
import unnamed.ToneCuePlayer;
import unnamed.VideoCacheUtils;
import unnamed.VideoFileLoader;
import unnamed.WorkerExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Uses player, playerView, extensionMode, forbidden, inRestPeriod and the player helpers inherited
 * from BaseVideoPlayerActivity. It also handles clicks on its own buttons and the long press on
 * the unlock view nc.
 */
public class KidsVideoPlayerActivity extends BaseVideoPlayerActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * While true, a tap on the player only shows or hides the unlock view nc and never zooms. The
     * f7 button sets it, and a long press on nc clears it.
     */
    private boolean controlsLocked = false;// screen locked against accidental touches
    /**
     * Visible only while playback is blocked; updateResumeState hides it again once the player is
     * set up.
     */
    private View bottomControls;
    /**
     * Shown inside the blocked controls only during a rest period, not for a plain time-limit
     * block.
     */
    private View parentLockButton;
    /**
     * Holds the dialog opened by onMobileConnected, so repeated events do not stack dialogs and a
     * later event can dismiss it. The dialog from updateTrackSelectorParameters is not kept here.
     */
    private Dialog mobileDialog;

    /**
     * Holds the view that the zoom animations scale. onResume reads its scaleX to tell whether the
     * player is still shrunk.
     */
    View playerContainer;

    /**
     * Filled once in onCreate with the display size; getPivotY reads its bottom edge.
     */
    private Rect screenRect = new Rect();
    /**
     * True between onResume and onPause. updateTrackSelectorParameters loads nothing while it is
     * false.
     */
    private boolean resumed = false;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The base class has set the new intent, so the check and the recreate use it.
        if (TextUtils.equals(getIntent().getAction(), "com.quararex.kids.videoplayer")) {
            // Recreating reruns onCreate, so the new extras go through the full setup, the
            // playlist loading included.
            recreate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarMode(false);
        showTitleBar = false;
        // Pauses whatever the shared PlaybackController singleton is playing before this activity
        // sets up its own player.
        PlaybackController.getInstance().pause();

        // Without a url there is nothing to play, so the code logs an analytics event with the
        // title, shows a short toast and finishes. The return skips the rest of setup, which reads
        // the url.
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            HashMap<String, String> map = new HashMap<>();
            map.put("title", getIntent().getStringExtra("title"));
            WKData.onEvent("purlnull", map);

            ToastUtil.showShort("\u89c6\u9891\u64ad\u653e\u5931\u8d25");
            finish();
            return;
        }
        // Only an intent that carries a pushKey logs the extra "push_" event.
        String pushKey = getIntent().getStringExtra("pushKey");
        if (!TextUtils.isEmpty(pushKey)) {
            WKData.onEvent("push_" + pushKey);
        }
        getWindow().getWindowManager().getDefaultDisplay().getRectSize(screenRect);
        setContentView(R.layout.c9);

        playerView = (PlayerView) findViewById(R.id.h_);
        playerView.setErrorMessageProvider(new ErrorMessageProvider());
        playerView.requestFocus();

        // The controller never shows on its own and in practice never times out (Integer.MAX_VALUE
        // ms), so only the zoom and lock code below decides when it is visible.
        playerView.setControllerAutoShow(false);
        playerView.setControllerShowTimeoutMs(Integer.MAX_VALUE);
        playerView.setShowBuffering(true);
        playerView.setOnPreloadingListener(this);

        // After a saved state, the track parameters, autoplay flag, window and position come back
        // from the bundle. A fresh start instead builds default parameters and clears the resume
        // position.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            autoPlay = savedInstanceState.getBoolean("auto_play");
            windowIndex = savedInstanceState.getInt("window");
            positionMs = savedInstanceState.getLong("position");
        } else {
            DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder(this);
            trackSelectorParameters = builder.build();
            clearResumePosition();
        }

        findViewById(R.id.i6).setOnClickListener(this);

        playerContainer = findViewById(R.id.mz);// player container
        // Taps on the video go to PlayerClickHandler, which zooms or shows the unlock view.
        playerView.setOnClickListener(new PlayerClickHandler());

        playlistAdapter = new PlaylistAdapter(this, getIntent().getStringExtra("url"));
        playlistAdapter.onItemClickListener = new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rewriting the intent extras means every later read of url, title, videoPic or
                // contentId follows the chosen video; this covers sharing, the end-of-video step
                // and the mobile-data checks. The final call then loads that url.
                PlayerVideoBean videoBean = (PlayerVideoBean) playlistAdapter.items.get(position);
                getIntent().putExtra("url", videoBean.getPlayUrl());
                getIntent().putExtra("title", videoBean.getVideoName());
                getIntent().putExtra("videoPic", videoBean.getVideoPic());
                getIntent().putExtra("contentId", videoBean.getContentId());

                final TextView titleView = findViewById(R.id.m4);
                titleView.setText(getIntent().getStringExtra("title"));

                updateTrackSelectorParameters();
            }
        };

        final Intent intent = getIntent();
        // pageId may come as an int extra or as a string. A missing or unparsable string
        // (Integer.parseInt(null) also throws) leaves it at -1.
        int pageId = intent.getIntExtra("pageId", -1);
        if (pageId == -1) {
            try {
                pageId = Integer.parseInt(intent.getStringExtra("pageId"));
            } catch (Exception ignored) {

            }
        }

        // albumId is read the same way, with 0 meaning no album. A nonzero albumId takes one of
        // the two album branches, and the page branches below are skipped.
        int albumId = intent.getIntExtra("albumId", 0);
        if (albumId == 0) {
            try {
                albumId = Integer.parseInt(intent.getStringExtra("albumId"));
            } catch (Exception ignored) {

            }
        }
        if (albumId != 0) {
            if (intent.getBooleanExtra("isFromCache", false)) {
                // A cached album is loaded in one pass, so noMoreData is set at once and the
                // scroll listener never asks for more.
                playlistAdapter.noMoreData = true;
                final int finalAlbumId = albumId;
                // Splits the file name on "_" and accepts it only if the name has not been seen,
                // has at least four parts, its second part parses to the album id, and it is a
                // regular file ending in ".mp4". The name goes into filter before these checks, so
                // a repeated name is always skipped. For album 12, "a_12_b_c.mp4" passes, while
                // "a_12.mp4" has only two parts and fails. A name with no "_" throws on
                // nameParts[1]; the catch leaves id at 0.
                final VideoFileLoader albumLoader = new VideoFileLoader() {
                    @Override
                    public boolean acceptFile(HashSet filter, File file) {
                        if (filter.contains(file.getName())) {
                            return false;
                        }

                        filter.add(file.getName());
                        String[] nameParts = file.getName().split("_");
                        int id = 0;
                        try {
                            id = Integer.parseInt(nameParts[1]);
                        } catch (Exception ignored) {

                        }
                        if (nameParts.length >= 4 && id == finalAlbumId) {
                            return file.isFile() && file.getName().endsWith(".mp4");
                        }
                        return false;
                    }
                };

                albumLoader.listener = new LocalMediaLoader.ScanListener() {
                    @Override
                    public void onFilesLoaded(ArrayList<File> files) {
                        // Builds beans for the whole file list at once. The JSON round trip turns
                        // them into PlayerVideoBean objects, and the adapter update is then posted
                        // to the main handler.
                        String json = GsonUtil.toJson(albumLoader.buildBeans(files, 0, files.size()));
                        final List<PlayerVideoBean> beans = GsonUtil.fromJsonList(json, PlayerVideoBean.class);

                        MainHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The scan can finish after the activity has started finishing;
                                // the adapter is left alone then.
                                if (isFinishing()) {
                                    return;
                                }

                                // setData replaces any earlier items, because the scan result is
                                // the full album.
                                playlistAdapter.setData(null, beans);
                                playlistAdapter.noMoreData = true;
                                playlistAdapter.notifyDataSetChanged();
                                scrollToCurrent();
                            }
                        });

                    }
                };
                albumLoader.scanFiles();
            } else {
                // The album list also arrives in a single response, so no further page is ever
                // requested.
                playlistAdapter.noMoreData = true;

                CacheFileUtils.getAlbumList(albumId, new ResponseCallback() {
                    @Override
                    public void onUiResult(int code, String data) {
                        if (isFinishing()) {
                            return;
                        }
                        // Only code 200 changes the list. Any other code leaves the adapter and
                        // the scroll position as they were.
                        switch (code) {
                            case 200:
                                AlbumListBean albumBean = GsonUtil.fromJson(data, AlbumListBean.class);
                                if (albumBean != null && albumBean.getRes() != null) {
                                    // The JSON round trip converts the raw result entries into
                                    // PlayerVideoBean objects before they are appended.
                                    List<PlayerVideoBean> beans = GsonUtil.fromJsonList(GsonUtil.toJson(albumBean.getRes()), PlayerVideoBean.class);

                                    playlistAdapter.addData(beans);
                                }
                                playlistAdapter.notifyDataSetChanged();
                                scrollToCurrent();
                                break;
                        }
                    }
                });
            }
        } else {
            if (intent.getBooleanExtra("isFromCache", false)) {
                // All scanned files are kept in cachedFiles, so the scroll listener can build
                // later batches from the same list; the first batch starts at index 0.
                cacheScanner.listener = new LocalMediaLoader.ScanListener() {
                    @Override
                    public void onFilesLoaded(ArrayList<File> files) {
                        cachedFiles = new ArrayList<>();
                        cachedFiles.addAll(files);
                        loadVideoList(files, 0);
                    }
                };
                cacheScanner.scanFiles();
            } else {
                // The request offset is the current item count, which is 0 at the start. Storing
                // the callback in pageCallback also marks the list as network-paged for the scroll
                // listener.
                CacheFileUtils.getTabList(pageId, playlistAdapter.items != null ? playlistAdapter.items.size(): 0, pageCallback = new ResponseCallback() {
                    @Override
                    public void onUiResult(int code, String data) {
                        if (isFinishing()) {
                            return;
                        }
                        switch (code) {
                            case 200:
                                PlayerListBean listBean = GsonUtil.fromJson(data, PlayerListBean.class);
                                if (listBean != null && listBean.getRes() != null && listBean.getRes().getContent() != null && listBean.getRes().getContent().getList() != null) {
                                    List<PlayerVideoBean> beans = GsonUtil.fromJsonList(GsonUtil.toJson(listBean.getRes().getContent().getList()), PlayerVideoBean.class);

                                    playlistAdapter.addData(beans);

                                    // noMoreData turns true once the adapter holds at least the
                                    // server's count. For example, with a count of 25, pages of
                                    // 10, 10 and 5 reach 25 and stop further requests.
                                    if (playlistAdapter.items.size() >= listBean.getRes().getContent().getCount()) {
                                        playlistAdapter.noMoreData = true;
                                    } else {
                                        playlistAdapter.noMoreData = false;
                                    }
                                }
                                playlistAdapter.notifyDataSetChanged();
                                scrollToCurrent();
                                break;
                        }
                    }
                });
            }
        }

        final TextView titleView = findViewById(R.id.m4);
        titleView.setText(intent.getStringExtra("title"));

        // pageId is reassigned above, so a final copy is made for the scroll listener to capture.
        final int finalPageId = pageId;
        RecyclerView recyclerView = findViewById(R.id.g0);
        // The divider drawable is required; a missing one stops onCreate with
        // IllegalArgumentException.
        ListDividerDecoration divider = new ListDividerDecoration(GarriRioApplication.getInstance(), false);
        Drawable dividerDrawable = getResources().getDrawable(R.drawable.co);
        if (dividerDrawable == null) {
            throw  new IllegalArgumentException("Drawable cannot be null.");
        }
        divider.divider = dividerDrawable;

        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(playlistAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll step and read only when scrolling stops.
            int lastVisible;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isFinishing()) {
                    return;
                }
                // More items are requested only when scrolling has come to rest on the last item
                // and the adapter still expects more data.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisible == playlistAdapter.getItemCount() - 1
                            && !playlistAdapter.noMoreData) {
                    // A network page list asks for its next page; a cached list builds its next batch.
                    if (pageCallback != null) {
                        CacheFileUtils.getTabList(finalPageId, playlistAdapter.items.size(), pageCallback);
                    } else {
                        // Appends the next batch of cachedFiles, starting after the items already
                        // shown.
                        loadVideoList(cachedFiles, playlistAdapter.items.size());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisible = layoutManager.findLastVisibleItemPosition();
            }
        });

        // Mode 1 shows drawable ch and mode 2 shows ci, and the av click toggles between them. At
        // the end of a video, mode 2 reloads the same url and mode 1 moves to the next list item.
        final View extensionButton = findViewById(R.id.av);
        if (extensionMode == 1) {
            extensionButton.setBackgroundResource(R.drawable.ch);
        } else if (extensionMode == 2) {
            extensionButton.setBackgroundResource(R.drawable.ci);
        }
        extensionButton.setOnClickListener(this);
        findViewById(R.id.f7).setOnClickListener(this);
        findViewById(R.id.fj).setOnClickListener(this);

        // A long press on nc is the only place where controlsLocked is cleared.
        View ncView = findViewById(R.id.nc);
        ncView.setOnLongClickListener(this);

        bottomControls = findViewById(R.id.nh);
        findViewById(R.id.es).setOnClickListener(this);

        parentLockButton = findViewById(R.id.b8);
        parentLockButton.setOnClickListener(this);

        View closeRestButton  = findViewById(R.id.md);
        closeRestButton.setOnClickListener(this);

        // Delivers IntHolder events to onMobileConnected on the main thread until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    PlaylistAdapter playlistAdapter;
    /**
     * Scans and builds batches for the cached non-album list; the album branch uses its own
     * loader.
     */
    private VideoFileLoader cacheScanner = new VideoFileLoader();

    /**
     * Holds every scanned cache file, so loadVideoList can page through them; it stays null until
     * the scan reports.
     */
    public ArrayList<File> cachedFiles;
    /** Answers the network page list; null for lists scanned from cache or loaded by album. */
    private ResponseCallback pageCallback;

    /**
     * On a worker thread, builds a batch with buildBeans(files, index, 10) and converts it to
     * PlayerVideoBean through JSON. On the main thread, index 0 replaces the list and any other
     * index appends to it. noMoreData turns true once the item count reaches files.size(); with 23
     * files, it stops paging when 23 items are shown.
     */
    public final void loadVideoList(final ArrayList<File> files, final int index) {
        WorkerExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // An empty or null file list posts nothing, so the adapter and noMoreData stay
                // unchanged.
                if (files == null || files.size() == 0) {
                    return;
                }
                String json = GsonUtil.toJson(cacheScanner.buildBeans(files, index, 10));
                final List<PlayerVideoBean> beans = GsonUtil.fromJsonList(json, PlayerVideoBean.class);

                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // A null conversion result leaves the adapter untouched.
                        if (beans == null) {
                            return;
                        }

                        if (index == 0) {
                            playlistAdapter.setData(null, beans);
                        } else {
                            playlistAdapter.addData(beans);
                        }
                        if (playlistAdapter.items.size() >= files.size()) {
                            playlistAdapter.noMoreData = true;
                        } else {
                            playlistAdapter.noMoreData = false;
                        }
                        playlistAdapter.notifyDataSetChanged();
                        scrollToCurrent();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the resume-state code below, because updateTrackSelectorParameters skips
        // loading while resumed is false.
        resumed = true;
        // A scale other than 1 means the player was left shrunk, so its controller is shown again
        // to match the shrunk layout.
        if (playerContainer.getScaleX() != 1.0f) {
            playerView.showController(true);
        }

        // The player is first set up on the first resume, not in onCreate. A later resume keeps
        // a block or rest in force over the player that the base class made again.
        if (firstResume || forbidden || inRestPeriod) {
            firstResume = false;
            updateResumeState();
        }
    }

    /**
     * Makes the first resume set up or block the player, whatever the block state.
     */
    boolean firstResume = true;

    @Override
    public void onPause() {
        // Cleared before the base pause runs, so loads requested from now on are skipped.
        resumed = false;
        super.onPause();
    }

    @Override
    public final void onMediaLoaded(String url) {
        if (isFinishing()) {
            return;
        }
        playlistAdapter.playingUrl = url;
        playlistAdapter.notifyDataSetChanged();
        scrollToCurrent();
    }


    /**
     * Scrolls only when the playing url is in the list. An index of -1 (url absent or no items)
     * leaves the scroll position alone.
     */
    final void scrollToCurrent() {
        final RecyclerView recyclerView = findViewById(R.id.g0);
        int index = showToastMessage(playlistAdapter.playingUrl);
        if (index >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPosition(index);
        }
    }

    /**
     * Searches linearly and returns the first item whose play URL equals url, or -1 if none does.
     * TextUtils.equals treats two nulls as equal, so a null url matches an item with a null play
     * URL.
     */
    private int showToastMessage(String url) {
        int index = -1;
        List<PlayerVideoBean> playerVideoBeans = playlistAdapter.items;
        if (playerVideoBeans == null) {
            return -1;
        }
        for (int i = 0; i < playerVideoBeans.size(); i++) {
            if (TextUtils.equals(url, playerVideoBeans.get(i).getPlayUrl())) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public final void onPlaybackEnded() {
        if (isFinishing() || player == null) {
            return;
        }
        // Any extensionMode other than 1 or 2 does nothing when a video ends.
        if (extensionMode == 2) {
            updateTrackSelectorParameters();
        } else if (extensionMode == 1) {
            // If the current url is not in the list, playback stops at the end instead of
            // advancing.
            int index = showToastMessage(getIntent().getStringExtra("url"));
            if (index == -1) {
                return;
            }
            // Advances by one and wraps the last item to the first. With 5 items, index 2 goes to
            // 3 and index 4 goes to 0.
            if (index < 0 || index >= playlistAdapter.items.size() - 1) {
                index = 0;
            } else {
                index ++;
            }
            // Rewrites the same extras as a playlist click, so the rest of the activity follows
            // the new video.
            PlayerVideoBean videoBean = (PlayerVideoBean) playlistAdapter.items.get(index);
            getIntent().putExtra("url", videoBean.getPlayUrl());
            getIntent().putExtra("title", videoBean.getVideoName());
            getIntent().putExtra("videoPic", videoBean.getVideoPic());
            getIntent().putExtra("contentId", videoBean.getContentId());

            final TextView titleView = findViewById(R.id.m4);
            titleView.setText(getIntent().getStringExtra("title"));

            updateTrackSelectorParameters();
        }

    }

    @Override
    public final void onTimeLimitReached() {
        forbidden = true;
        ProfileStore.setForbidTimestamp(System.currentTimeMillis());
        updateRemainingTime();
        updateResumeState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles between modes 1 and 2 and swaps the button image to match; other mode values
            // are left as they are.
            case R.id.av:
                if (extensionMode == 2) {
                    extensionMode = 1;
                    view.setBackgroundResource(R.drawable.ch);
                } else if (extensionMode == 1) {
                    extensionMode = 2;
                    view.setBackgroundResource(R.drawable.ci);
                }
                break;
            // The i6 and es buttons both act as the back key, so they go through the same
            // activity-count check in onBackPressed.
            case R.id.i6:
            case R.id.es:
                onBackPressed();
                break;
            // Cancels the pending auto-restore and hides the list views while sharing. The cover
            // from videoPic is loaded with Glide, and the drawable fr is used if that load fails.
            // Dismissing the share dialog shows the views again and schedules the restore anew.
            case R.id.fj:
                MainHandler.getHandler().removeCallbacks(autoHideRunnable);
                showToast(View.INVISIBLE);
                Glide.with(this).load(getIntent().getStringExtra("videoPic")).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        Drawable d = (Drawable) resource;
                        Bitmap bitmap = BitmapUtil.toBitmap(d);

                        String fileName = "0";
                        final int contentId = getIntent().getIntExtra("contentId", 0);
                        // Without a positive contentId, the name is the URL's last path segment
                        // without its extension, if it has one. For example, ".../clip_7.mp4" gives
                        // "clip_7". Otherwise the name stays "0".
                        if (contentId <= 0) {
                            String url = getIntent().getStringExtra("url");
                            // A url with no "/" makes lastIndexOf return -1, so the substring
                            // starts at 0 and the whole url is kept.
                            fileName = url.substring(url.lastIndexOf("/") + 1);
                            fileName = fileName.lastIndexOf(".") < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        // The share link carries contentId and fileName. The dialog also gets the
                        // cover bitmap, the current title and a fixed description string.
                        DialogHelper.showShareDialog(KidsVideoPlayerActivity.this, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showToast(View.VISIBLE);
                                MainHandler.getHandler().postDelayed(autoHideRunnable, hideDelayMs);
                            }
                        },
                                "https://static.share.example/wx/share-video.html?id="
                                        + contentId
                                        + "&fileName=" + fileName,
                                bitmap,
                                getIntent().getStringExtra("title"),
                                "\u7cbe\u9009\u9002\u5408\u5b9d\u5b9d\u65e9\u6559\u7684\u4e2d\u82f1\u6587\u513f\u6b4c\u6545\u4e8b");

                        WKData.onEvent("share_video_content");
                    }

                    @Override
                    public void onLoadFailed(Drawable error) {
                        // Builds the same share dialog as the success path, but with the bundled
                        // fallback image.
                        Drawable drawable = getResources().getDrawable(R.drawable.fr);
                        Bitmap bitmap = BitmapUtil.toBitmap(drawable);

                        String fileName = "0";
                        final int contentId = getIntent().getIntExtra("contentId", 0);
                        if (contentId <= 0) {
                            String url = getIntent().getStringExtra("url");
                            fileName = url.substring(url.lastIndexOf("/") + 1);
                            fileName = fileName.lastIndexOf(".") < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        DialogHelper.showShareDialog(KidsVideoPlayerActivity.this, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showToast(View.VISIBLE);
                                MainHandler.getHandler().postDelayed(autoHideRunnable, hideDelayMs);
                            }
                        },
                                "https://static.share.example/wx/share-video.html?id="
                                        + contentId
                                        + "&fileName=" + fileName,
                                bitmap,
                                getIntent().getStringExtra("title"),
                                "\u7cbe\u9009\u9002\u5408\u5b9d\u5b9d\u65e9\u6559\u7684\u4e2d\u82f1\u6587\u513f\u6b4c\u6545\u4e8b");

                        WKData.onEvent("share_video_content");
                    }
                });
                break;
            case R.id.f7:
                // Locks the screen and returns the player to full size, which also hides the
                // controller.
                controlsLocked = true;
                restorePlayer();
                break;
            case R.id.b8:
                // After the confirm dialog, opens KidsForbidTimeActivity with request code 101.
                // onActivityResult then checks resultCode, not requestCode, against 101.
                DialogHelper.showConfirmDialog(this, "\u8bf7\u786e\u8ba4\u60a8\u662f\u5bb6\u957f", null, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(KidsVideoPlayerActivity.this, KidsForbidTimeActivity.class);
                        startActivityForResult(intent, 101);
                    }
                }, true);
                break;
            case R.id.md:
                // After confirmation, clears the block and the stored timestamp and watch count,
                // then refreshes the remaining time. It clears the rest flag before
                // updateResumeState, so that call sets the player up again.
                DialogHelper.showConfirmDialog(this, "\u8bf7\u786e\u8ba4\u60a8\u662f\u5bb6\u957f", null, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        forbidden = false;
                        ProfileStore.setForbidTimestamp(0L);
                        ProfileStore.setAlreadyWatch(0);
                        updateRemainingTime();
                        inRestPeriod = false;
                        updateResumeState();
                    }
                }, true);
                break;
        }
    }

    /**
     * Sets the same visibility on the playlist g0 and on view nb.
     */
    private void showToast(int vis) {
        findViewById(R.id.g0).setVisibility(vis);
        findViewById(R.id.nb).setVisibility(vis);
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.nc) {
            controlsLocked = false;
            view.setVisibility(View.GONE);
            // Shrinking after unlocking brings the list back. The pending hideLockRunnable is
            // cancelled because nc is already hidden.
            shrinkPlayer();
            MainHandler.getHandler().removeCallbacks(hideLockRunnable);

            ToastUtil.showShort("\u89e3\u9501\u6210\u529f");
        }
        return true;
    }

    /**
     * Posted 5 seconds after the unlock view appears, and hides it together with the controller.
     */
    Runnable hideLockRunnable = new Runnable() {
        @Override
        public void run() {
            View view = findViewById(R.id.nc);
            if (view != null) {
                view.setVisibility(View.GONE);
                playerView.hideController();
            }
        }
    };

    final class PlayerClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Locked taps toggle nc. Showing it first removes any earlier hide callback, so only
            // the latest 5-second timer runs.
            if (controlsLocked) {
                if (findViewById(R.id.nc).getVisibility() == View.GONE) {
                    findViewById(R.id.nc).setVisibility(View.VISIBLE);
                    playerView.showController(true);
                    MainHandler.getHandler().removeCallbacks(hideLockRunnable);
                    MainHandler.getHandler().postDelayed(hideLockRunnable, 5000);
                } else {
                    findViewById(R.id.nc).setVisibility(View.GONE);
                    playerView.hideController();
                }
            } else {
                playerView.hideController();
                // Each zoom builds a new zoomAnimator, so a pending shrink end listener on the
                // current one is dropped before a new zoom starts.
                zoomAnimator.removeAllListeners();
                if (!zoomedOut) {
                    shrinkPlayer();
                } else {
                    restorePlayer();
                }
            }
        }
    }

    /**
     * True from the start of a shrink until a restore begins. Both zoom methods return early in
     * the wrong state, so repeated calls do nothing.
     */
    boolean zoomedOut = false;
    /**
     * Starts as an empty set, so the first tap's removeAllListeners has an object to act on.
     */
    AnimatorSet zoomAnimator = new AnimatorSet();

    /**
     * Scaling by 3/4 around pivot P moves a point at x to P + (x - P) * 3/4, so the left edge 0
     * lands at P/4. This pivot is the sum of 16dp and 4dp, scaled by 4/3 and passed through dpToPx
     * again.
     */
    private static float getPivotX() {
        return DensityUtil.dpToPx((DensityUtil.dpToPx(16) + DensityUtil.dpToPx(4)) * 4 / 3);
    }

    /**
     * Lies 4 × (16dp + 4dp), or 80dp, above the screen bottom, which sets how far the shrunk
     * player sits from the bottom edge.
     */
    private float getPivotY() {
        return screenRect.bottom - (DensityUtil.dpToPx(16) + DensityUtil.dpToPx(4)) * 4;
    }

    private void shrinkPlayer() {
        if (zoomedOut) {
            return;
        }

        zoomedOut = true;
        // Shrinks both axes from full size to 3/4 over 500 ms.
        ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(playerContainer, "scaleX", 1.0f, 1.0f * 3 / 4);
        ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(playerContainer, "scaleY", 1.0f, 1.0f * 3 / 4);
        playerContainer.setPivotX(getPivotX());
        playerContainer.setPivotY(getPivotY());
        zoomAnimator = new AnimatorSet();
        zoomAnimator.setDuration(500);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        zoomAnimator.play(scaleXAni).with(scaleYAni);
        zoomAnimator.start();
        // The listener is added after start() and fires when the shrink ends. Restoring clears the
        // listeners of this set before it builds its own, so this end action never runs after a
        // restore animation.
        zoomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the shrink ends, shows na and the playlist g0, then the controller.
                findViewById(R.id.na).setVisibility(View.VISIBLE);
                findViewById(R.id.g0).setVisibility(View.VISIBLE);
                playerView.showController(true);

                View infoView = findViewById(R.id.h_);
                View backgroundView = findViewById(R.id.ng);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) backgroundView.getLayoutParams();
                // Sizes the background frame to 3/4 of the player plus 8dp, leaving a 4dp border
                // on each side. For a 1000×600 px player with dpToPx(8) = 16, that gives 766×466.
                marginLayoutParams.width = (int) (infoView.getWidth() * 3 / 4f + DensityUtil.dpToPx(8));
                marginLayoutParams.height = (int) (infoView.getHeight() * 3 / 4f + DensityUtil.dpToPx(8));
                backgroundView.setBackgroundResource(R.drawable.cn);
                // P - P*3/4 - 4dp equals P/4 - 4dp. That is the shrunk video's top-left edge from
                // the pivot formula, moved out by the 4dp border.
                backgroundView.setTranslationX(getPivotX() - getPivotX() * 3 / 4f - DensityUtil.dpToPx(4));
                backgroundView.setTranslationY(getPivotY() - getPivotY() * 3 / 4f - DensityUtil.dpToPx(4));
                backgroundView.setVisibility(View.VISIBLE);
                // Starts the idle timer that grows the player back unless a touch cancels it.
                MainHandler.getHandler().postDelayed(autoHideRunnable, hideDelayMs);
            }
        });
    }

    /**
     * Returns the player to full size after a period with no touch.
     */
    Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            restorePlayer();
        }
    };

    /**
     * The idle time is 8 seconds, used by the shrink, the share-dialog dismiss and every lifted
     * touch.
     */
    long hideDelayMs = 8 * 1000;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MainHandler.getHandler().removeCallbacks(autoHideRunnable);
                break;
            case MotionEvent.ACTION_UP:
                if (zoomedOut) {
                    MainHandler.getHandler().postDelayed(autoHideRunnable, hideDelayMs);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void restorePlayer() {
        if (playerView != null) {
            playerView.hideController();
        }
        // playerView.hideController() always runs, while the rest of the restore runs only when the player is
        // shrunk.
        if (!zoomedOut) {
            return;
        }

        zoomedOut = false;
        // Hides the frame and the list and clears the mz background before the player grows back,
        // so they are gone during the animation.
        findViewById(R.id.ng).setVisibility(View.GONE);
        findViewById(R.id.mz).setBackgroundResource(0);
        findViewById(R.id.na).setVisibility(View.INVISIBLE);
        findViewById(R.id.g0).setVisibility(View.INVISIBLE);


        ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(playerContainer, "scaleX", 1.0f * 3 / 4, 1.0f);
        ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(playerContainer, "scaleY", 1.0f * 3 / 4, 1.0f);
        playerContainer.setPivotX(getPivotX());
        playerContainer.setPivotY(getPivotY());
        zoomAnimator.removeAllListeners();
        zoomAnimator = new AnimatorSet();
        zoomAnimator.setDuration(500);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        zoomAnimator.play(scaleXAni).with(scaleYAni);
        zoomAnimator.start();
    }

    /**
     * With no player or with the url already cached, any open mobile-data dialog is dismissed and
     * nothing else happens. Value 1 pauses playback and shows one dialog at most; confirming
     * resumes. Value 2 closes an open dialog and resumes. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMobileConnected(IntHolder status) {
        if (player == null) {
            if (mobileDialog != null && mobileDialog.isShowing()) {
                mobileDialog.dismiss();
            }
            return;
        }

        if (VideoCacheUtils.getProxyCache().isCached(getIntent().getStringExtra("url"))) {
            if (mobileDialog != null && mobileDialog.isShowing()) {
                mobileDialog.dismiss();
            }
            return;
        }

        if (status.value == 1) {
            if (mobileDialog != null && mobileDialog.isShowing()) {
                return;
            }
            player.setPlayWhenReady(false);
            mobileDialog = DialogHelper.showMobileDataDialog(this, new DialogHelper.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    resumeAfterNetwork();
                }
            }, false);
        } else if (status.value == 2) {
            if (mobileDialog != null && mobileDialog.isShowing()) {
                mobileDialog.dismiss();
                resumeAfterNetwork();
            }
        }
    }

    private void resumeAfterNetwork() {
        // State 3 only needs playback turned back on. State 1 also reloads the url. Any other
        // state is left alone.
        if (player.getPlaybackState() == 3) {
            player.setPlayWhenReady(true);
        } else if (player.getPlaybackState() == 1) {
            player.setPlayWhenReady(true);
            updateTrackSelectorParameters();
        }
    }

    public final void updateTrackSelectorParameters() {
        // Loads the intent's current url through loadUrl, unless the activity is finishing or not
        // resumed. If the url is not cached, the device is on mobile data and "allow_4g" is off, a
        // mobile-data dialog appears first and the load waits for confirmation.
        if (isFinishing() || !resumed) {
            return;
        }

        final String url = getIntent().getStringExtra("url");
        if (!VideoCacheUtils.getProxyCache().isCached(url)
                && NetworkUtils.isMobileConnected() && !PreferencesUtils.getBoolean("allow_4g", "allow")) {
            DialogHelper.showMobileDataDialog(this, new DialogHelper.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    loadUrl(url);
                }
            }, false);
            return;
        }
        loadUrl(url);
    }

    final void updateResumeState() {
        // A block releases the player, plays a sound cue and shows the blocked controls; otherwise
        // the player is set up and those controls are hidden.
        if (forbidden || inRestPeriod) {
            releasePlayer();
            ToneCuePlayer.getInstance(KidsVideoPlayerActivity.this).playSound();
            bottomControls.setVisibility(View.VISIBLE);
            parentLockButton.setVisibility(inRestPeriod ? View.VISIBLE : View.GONE);
        } else {
            initializePlayer();
            bottomControls.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recomputes the rest flag through the base isRestPeriod and applies it at once.
        if (resultCode == 101) {
            inRestPeriod = isRestPeriod();
            updateResumeState();
        }
    }

    @Override
    public void onBackPressed() {
        // When the application counts at most one activity, it opens an implicit intent with a
        // fixed URI before this activity closes.
        if (GarriRioApplication.getInstance().activityCount <= 1) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("kyy://app.example/main"));
            startActivity(intent);

        }
        super.onBackPressed();
    }
}
