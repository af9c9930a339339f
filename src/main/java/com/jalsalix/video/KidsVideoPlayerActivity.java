/*
 * Plays the video whose URL arrives in the launching Intent and shows a playlist beside it. The
 * list comes from one of four sources, chosen by the albumId and isFromCache extras: a filtered
 * scan of cached files, an album request, a paged scan of all cached files, or a page request. The
 * Intent's "url" and "title" extras hold the current-video state: list taps and playback end
 * rewrite them before initializePlayer reads them. Taps on the player shrink or expand the play
 * window; the lock button expands it and turns taps into showing an unlock view until that view is
 * long-pressed. Network-state events can pause an uncached video behind a mobile-data dialog.
 */
package com.jalsalix.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.ellerix.BaseVideoPlayerActivity;
import com.garririo.GarriRioApplication;
import com.garririo.model.AlbumListBean;
import com.garririo.model.PlayerListBean;
import com.garririo.model.PlayerVideoBean;
import com.wifi.openapi.data.WKData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiService;
import unnamed.BaseRecyclerAdapter;
import unnamed.ElleRixR;
import unnamed.DialogHelper;
import unnamed.DimensionUtils;
import unnamed.EventBusManager;
import unnamed.FileScanCallbacks;
import unnamed.FileScanner;
import unnamed.HttpCallback;
import unnamed.JsonUtils;
import unnamed.GarriRioR;
import unnamed.MainHandler;
import unnamed.NetworkStateEvent;
import unnamed.NetworkUtils;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistDecoration;
import unnamed.R;
import unnamed.ShareDialogListener;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtils;
import unnamed.TrackSelectionOptions;
import unnamed.VideoCacheManager;
import unnamed.axy;

public class KidsVideoPlayerActivity extends BaseVideoPlayerActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Dialog raised by onMobileConnected; kept so a repeated event does not stack a second dialog,
     * and so a later state-2 event can dismiss it and resume.
     */
    private Dialog mobileDialog;
    /**
     * When true, taps on the player only toggle the unlock view. The lock button sets it and a
     * long press on the unlock view clears it.
     */
    private boolean isLocked = false;
    /**
     * Filled with the display size in onCreate; its bottom edge feeds pivotY, so shrink and expand
     * depend on that step having run.
     */
    private Rect screenRect = new Rect();
    /**
     * The view that animateShrink and animateExpand scale; onResume checks its scaleX to tell
     * whether it is left shrunk.
     */
    View playWindow;
    PlaylistAdapter adapter;
    /**
     * Every file from the unfiltered cache scan, from which the scroll listener asks for further
     * slices. It stays null for the other three sources, and loadFilesPage returns early on null.
     */
    public ArrayList<File> localFiles;
    /**
     * Used both for the unfiltered cache scan and, through getPage, for slicing the files in
     * loadFilesPage.
     */
    private FileScanner fileScanner = new FileScanner();

    /**
     * Hides the unlock view after the 5000 ms delay a locked tap posts. It is removed before each
     * repost, so each tap restarts the countdown.
     */
    Runnable hideUnlockRunnable = new Runnable() {
        @Override
        public final void run() {
            View view = findViewById(R.id.vg_unlock);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 如果没有收到视频地址，则退出
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            // Reports the event and shows a toast before any layout is set, so nothing below runs.
            WKData.onEvent("purlnull");
            ToastUtils.show("视频播放失败");
            finish();
            return;
        }

        // 获取屏幕宽高
        getWindow().getWindowManager().getDefaultDisplay().getRectSize(screenRect);

        setContentView(R.layout.jalsalix_activity_videoplayer);
        playerView = findViewById(ElleRixR.id.player_view);
        playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
        playerView.requestFocus();

        // The controller is not shown automatically; PlayerClickListener drives it.
        playerView.setControllerAutoShow(false);
        playerView.setShowBuffering(true);
        playerView.setOnPreloadingListener(this);

        // A recreated activity restores the track-selector parameters, auto-play flag, window
        // index and position saved under these keys. A fresh start builds default parameters and
        // clears the start position instead.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            startAutoPlay = savedInstanceState.getBoolean("auto_play");
            startWindow = savedInstanceState.getInt("window");
            startPosition = savedInstanceState.getLong("position");
        } else {
            trackSelectorParameters = new TrackSelectionOptions.ParametersBuilder().build();
            super.clearStartPosition();
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        playWindow = findViewById(R.id.vg_play_window);
        findViewById(R.id.player_view).setOnClickListener(new PlayerClickListener());

        // The adapter is built with the launch URL, the same value onUrlSet later writes into
        // currentUrl.
        adapter = new PlaylistAdapter(this, getIntent().getStringExtra("url"));
        // A tapped item's URL and title are written back into the Intent. initializePlayer,
        // onPlaybackEnded and indexOfUrl all read the current video from there, so the title view
        // and the restarted player follow the tap.
        adapter.onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                PlayerVideoBean bean = adapter.items.get(position);
                getIntent().putExtra("url", bean.getPlayUrl());
                getIntent().putExtra("title", bean.getVideoName());
                ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
                initializePlayer();
            }
        };

        Intent intent = getIntent();
        // pageId defaults to -1 and albumId to 0; 0 means no album. For example, albumId 12 with
        // isFromCache false takes the album request, while albumId 0 with isFromCache true takes
        // the unfiltered cache scan that pages through localFiles.
        int pageId = intent.getIntExtra("pageId", -1);
        final int albumId = intent.getIntExtra("albumId", 0);

        if (albumId != 0) {
            if (intent.getBooleanExtra("isFromCache", false)) {
                // Both album sources set allLoaded before loading and never page further. Of the
                // album scan, only getPage(list, 0, 10) is listed.
                adapter.allLoaded = true;
                // The shared set hs removes duplicate names: a name is added before any other
                // check, so even a rejected file blocks later files of the same name. A parse
                // failure from a non-numeric or missing second part is caught and leaves 0, which
                // never equals the non-zero albumId. Example: "a_12_b_c.mp4" gives four parts with
                // 12 second, so it is accepted for album 12 if it is a regular file; "a_12_b.mp4"
                // has three parts and is rejected.
                final FileScanner albumScanner = new FileScanner() {
                    @Override
                    public final boolean accept(HashSet hs, File file) {
                        if (hs.contains(file.getName())) {
                            return false;
                        } else {
                            hs.add(file.getName());
                            // Cached file names are split by "_", the second part holds the album id
                            String[] parts = file.getName().split("_");
                            int albumIdNum = 0;
                            try {
                                albumIdNum = Integer.parseInt(parts[1]);
                            } catch (Exception ignored) {
                            }
                            if (parts.length >= 4 && albumIdNum == albumId) {
                                return file.isFile() && file.getName().endsWith(".mp4");
                            } else {
                                return false;
                            }
                        }
                    }
                };
                // The first slice becomes PlayerVideoBean objects through a JSON round trip, then
                // the adapter update is posted to the main handler and dropped if the activity is
                // finishing by then.
                albumScanner.callback = new FileScanCallbacks.Callback() {
                    @Override
                    public final void onFilesFound(ArrayList<File> list) {
                        final List list1 = JsonUtils.fromJsonList(JsonUtils.toJson(albumScanner.getPage(list, 0, 10)), PlayerVideoBean.class);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public final void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                adapter.reload(null, list1);
                                adapter.allLoaded = true;
                                adapter.notifier.notifyDataChanged();
                                scrollToCurrentVideo();
                            }
                        });
                    }
                };
                albumScanner.scan();
            } else {
                adapter.allLoaded = true;
                // Non-200 responses are ignored and leave the list empty. A null body or res still
                // notifies and scrolls, so the list redraws with whatever it already holds.
                ApiService.getAlbumVideos(albumId, new HttpCallback() {
                    @Override
                    public final void onResponse(int i, String str) {
                        if (isFinishing()) {
                            return;
                        }
                        if (i != 200) {
                            return;
                        }
                        AlbumListBean bean = JsonUtils.fromJson(str, AlbumListBean.class);
                        if (bean != null && bean.getRes() != null) {
                            List<PlayerVideoBean> res = JsonUtils.fromJsonList(JsonUtils.toJson(bean.getRes()), PlayerVideoBean.class);
                            adapter.appendItems(res);
                        }
                        adapter.notifier.notifyDataChanged();
                        scrollToCurrentVideo();
                    }
                });
            }
        } else {
            if (intent.getBooleanExtra("isFromCache", false)) {
                // All found files are copied into localFiles so later scroll events can slice from
                // them; loadFilesPage with page 0 then replaces the list with the first slice.
                fileScanner.callback = new FileScanCallbacks.Callback() {
                    @Override
                    public final void onFilesFound(ArrayList<File> list) {
                        localFiles = new ArrayList<>();
                        localFiles.addAll(list);
                        loadFilesPage(list, 0);
                    }
                };
                fileScanner.scan();
            } else {
                // The second argument is the item count so far, which is 0 on this first request.
                ApiService.getPageVideos(pageId, adapter.items != null ? adapter.items.size() : 0, new HttpCallback() {
                    @Override
                    public final void onResponse(int i, String str) {
                        if (isFinishing()) {
                            return;
                        }

                        if (i != 200) {
                            return;
                        }
                        PlayerListBean bean = JsonUtils.fromJson(str, PlayerListBean.class);
                        if (bean != null && bean.getRes() != null && bean.getRes().getContent() != null && bean.getRes().getContent().getList() != null) {
                            List res = JsonUtils.fromJsonList(JsonUtils.toJson(bean.getRes().getContent().getList()), PlayerVideoBean.class);
                            adapter.appendItems(res);

                            // The server's count decides whether more exist. Example: count 25 and
                            // 10 items after this response leaves allLoaded false; count 10 sets
                            // it true.
                            if (adapter.items.size() >= bean.getRes().getContent().getCount()) {
                                adapter.allLoaded = true;
                            } else {
                                adapter.allLoaded = false;
                            }
                        }
                        adapter.notifier.notifyDataChanged();
                        scrollToCurrentVideo();
                    }
                });
            }
        }

        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));

        RecyclerView recyclerView = findViewById(R.id.listview);
        PlaylistDecoration itemDecoration = new PlaylistDecoration(GarriRioApplication.getInstance());
        Drawable drawable = getResources().getDrawable(R.drawable.jalsalix_video_playlist_decoration);
        // A missing divider drawable throws rather than leaving the list without its decoration.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        } else {
            itemDecoration.divider = drawable;
            recyclerView.b(itemDecoration);
            recyclerView.setAdapter(adapter);
            final LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            // One override stores manager.k() in lastVisibleItem on every call. The other acts
            // only when its state argument is SCROLL_STATE_IDLE, the stored value equals the last
            // adapter position and hasMore() is true.
            recyclerView.a(new RecyclerView.m() {
                int lastVisibleItem;

                @Override
                public final void a(RecyclerView recyclerView, int i) {
                    super.a(recyclerView, i);
                    if (isFinishing()) {
                        return;
                    }
                    // 滑到底部时加载下一页
                    if (i == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getItemCount() - 1 && adapter.hasMore()) {
                        // Passes the current item count as the page argument. Example: with 10
                        // items shown, loadFilesPage(localFiles, 10) runs, and because that page
                        // is not 0 the result is appended.
                        loadFilesPage(localFiles, adapter.items.size());
                    }
                }

                @Override
                public final void a(RecyclerView recyclerView, int i, int i2) {
                    super.a(recyclerView, i, i2);
                    lastVisibleItem = manager.k();
                }
            });

            // Play mode 1 plays through the list, play mode 2 repeats the current video
            View view = findViewById(R.id.btn_play_type);
            // A playMode other than 1 or 2 leaves the button background unset; onClick toggles
            // only between those two values.
            if (playMode == 1) {
                view.setBackgroundResource(R.drawable.jalsalix_selector_playtype_playlist);
            } else if (playMode == 2) {
                view.setBackgroundResource(R.drawable.jalsalix_selector_playtype_playone);
            }
            view.setOnClickListener(this);

            findViewById(R.id.iv_lock).setOnClickListener(this);
            View view2 = findViewById(R.id.iv_share);
            view2.setOnClickListener(this);
            // The unlock view reacts only to a long press, so a stray tap while locked cannot
            // unlock.
            findViewById(R.id.vg_unlock).setOnLongClickListener(this);

            // Registering subscribes onMobileConnected to network events; onDestroy unregisters.
            EventBusManager.getInstance().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A play window still scaled below full size, as after a shrink, gets the same
        // playerView.a() call that ends a shrink.
        if (playWindow.getScaleX() != 1) {
            playerView.a();
        }
    }

    /**
     * Updates the adapter's current URL, redraws the list and scrolls to the new current item;
     * skipped once finishing.
     */
    @Override
    public final void onUrlSet(String url) {
        if (isFinishing()) {
            return;
        }
        adapter.currentUrl = url;
        adapter.notifier.notifyDataChanged();
        scrollToCurrentVideo();
    }

    /**
     * Scrolls only when adapter.currentUrl is found in the list; an index of -1 leaves the scroll
     * position as it is.
     */
    final void scrollToCurrentVideo() {
        RecyclerView recyclerView = findViewById(R.id.listview);
        int index = indexOfUrl(adapter.currentUrl);
        if (index >= 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).c(index);
        }
    }

    /**
     * Linear search returning the first match. TextUtils.equals treats two nulls as equal, so a
     * null url matches the first item whose play URL is null. It returns -1 for a null list or no
     * match.
     */
    private int indexOfUrl(String url) {
        List<PlayerVideoBean> list = adapter.items;
        if (list == null) {
            return -1;
        }
        int targetIndex = -1;
        for (int index = 0; index < list.size(); index++) {
            if (TextUtils.equals(url, list.get(index).getPlayUrl())) {
                targetIndex = index;
                break;
            }
        }
        return targetIndex;
    }

    @Override
    public final void onPlaybackEnded() {
        // Mode 2 replays the same URL. Mode 1 advances through the list, and any other mode does
        // nothing.
        if (isFinishing() || player == null) {
            return;
        }
        if (playMode == 2) {
            initializePlayer();
        } else if (playMode == 1) {
            // A current URL that is not in the list stops playback from advancing.
            int index = indexOfUrl(getIntent().getStringExtra("url"));
            if (index == -1) {
                return;
            }
            // The next index wraps around. Example with 5 items: current 2 goes to 3, and current
            // 4, the last, goes back to 0.
            int i = index >= 0 && index < (adapter.items.size() - 1) ? index + 1 : 0;
            PlayerVideoBean bean = adapter.items.get(i);
            getIntent().putExtra("url", bean.getPlayUrl());
            getIntent().putExtra("title", bean.getVideoName());
            ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
            initializePlayer();
        }
    }

    /**
     * Slicing and the JSON round trip run on the thread pool; only the adapter update is posted to
     * the main handler. A null or empty file list returns before either step, leaving the adapter
     * untouched.
     */
    public final void loadFilesPage(final ArrayList<File> files, final int page) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                if (files == null || files.size() == 0) {
                    return;
                }
                final List<PlayerVideoBean> list = JsonUtils.fromJsonList(JsonUtils.toJson(fileScanner.getPage(files, page, 10)), PlayerVideoBean.class);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (list == null) {
                            return;
                        }
                        // Page 0 replaces the items, for a fresh scan; any other page appends.
                        if (page == 0) {
                            adapter.reload(null, list);
                        } else {
                            adapter.appendItems(list);
                        }
                        // Example: 23 scanned files with 10 items shown leaves allLoaded false;
                        // once 23 or more items are shown it becomes true.
                        if (adapter.items.size() >= files.size()) {
                            adapter.allLoaded = true;
                        } else {
                            adapter.allLoaded = false;
                        }
                        adapter.notifier.notifyDataChanged();
                        scrollToCurrentVideo();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_play_type) {
            // Toggles between modes 1 and 2 and swaps the button background to match; other values
            // are left unchanged.
            if (playMode == 2) {
                playMode = 1;
                view.setBackgroundResource(R.drawable.jalsalix_selector_playtype_playlist);
            } else if (playMode == 1) {
                playMode = 2;
                view.setBackgroundResource(R.drawable.jalsalix_selector_playtype_playone);
            }
        } else if (id == R.id.iv_share) {
            // The playlist and the right-hand title group are hidden while the share dialog is
            // open; this dismiss listener shows them again.
            DialogInterface.OnDismissListener shareDialogCallback = new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    setPlaylistVisibility(View.VISIBLE);
                }
            };
            Dialog shareDialog = new Dialog(this, GarriRioR.style.shareDialog);
            shareDialog.requestWindowFeature(9);
            shareDialog.setContentView(GarriRioR.layout.garririo_share_dialog_invideoplayer);
            Window window = shareDialog.getWindow();
            // The dialog fills the screen, and its root and both share entries use one
            // ShareDialogListener.
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.setCancelable(true);
                ShareDialogListener shareDialogListener = new ShareDialogListener(shareDialog, this);
                shareDialog.findViewById(GarriRioR.id.vg_root).setOnClickListener(shareDialogListener);
                shareDialog.findViewById(GarriRioR.id.vg_share_friends).setOnClickListener(shareDialogListener);
                shareDialog.findViewById(GarriRioR.id.vg_share_wx).setOnClickListener(shareDialogListener);
                shareDialog.setOnDismissListener(shareDialogCallback);
                shareDialog.show();
            }
            setPlaylistVisibility(View.INVISIBLE);
        } else if (id == R.id.iv_lock) {
            // Locking always runs the expand animation. It does not touch isShrunk, so that flag
            // still reflects the last tap toggle.
            isLocked = true;
            animateExpand();
        }
    }

    /**
     * Toggles the list together with the right-hand title group, so both hide and show as one.
     */
    private void setPlaylistVisibility(int visibility) {
        findViewById(R.id.listview).setVisibility(visibility);
        findViewById(R.id.vg_title_right).setVisibility(visibility);
    }

    @Override
    public boolean onLongClick(View view) {
        // Unlocking hides the unlock view at once and shrinks the window back. The method returns
        // true for every view, consuming the long press.
        if (view.getId() == R.id.vg_unlock) {
            isLocked = false;
            view.setVisibility(View.GONE);
            animateShrink();
            ToastUtils.show("解锁成功");
        }
        return true;
    }

    /**
     * Horizontal pivot shared by both animations and the edging offset. The 16 dp and 4 dp values
     * are converted and summed, multiplied by 4/3, and the result is passed through dpToPx again.
     */
    private static float pivotX() {
        return DimensionUtils.dpToPx((DimensionUtils.dpToPx(16.0F) + DimensionUtils.dpToPx(4.0F)) * 4.0F / 3.0F);
    }

    /**
     * Vertical pivot measured up from the screen bottom in screenRect. Example: bottom 1920 with
     * the two converted values summing to 40 gives 1920 − 40 × 4 = 1760.
     */
    private float pivotY() {
        return screenRect.bottom - (DimensionUtils.dpToPx(16.0F) + DimensionUtils.dpToPx(4.0F)) * 4.0F;
    }

    /**
     * Records whether the last unlocked tap shrank the window, so the next tap does the opposite.
     */
    boolean isShrunk = false;
    /**
     * Holds the most recently built animation set, so a later tap or expand can strip its
     * listeners.
     */
    AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Handles taps on the player view. Locked, it toggles the unlock view; unlocked, it alternates
     * between shrinking and expanding the play window.
     */
    final class PlayerClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (isLocked) {
                // Showing the unlock view also calls playerView.a() and restarts the 5-second
                // auto-hide; hiding it calls playerView.b().
                if (findViewById(R.id.vg_unlock).getVisibility() == View.GONE) {
                    findViewById(R.id.vg_unlock).setVisibility(View.VISIBLE);
                    playerView.a();
                    MainHandler.getInstance().removeCallbacks(hideUnlockRunnable);
                    MainHandler.getInstance().postDelayed(hideUnlockRunnable, 5000);
                } else {
                    findViewById(R.id.vg_unlock).setVisibility(View.GONE);
                    playerView.b();
                }
            } else {
                playerView.b();
                // animateShrink adds an end listener to the set it builds. Clearing it keeps an older shrink listener from showing the frame and list
                // again when this tap expands.
                animatorSet.removeAllListeners();
                if (!isShrunk) {
                    isShrunk = true;
                    animateShrink();
                } else {
                    isShrunk = false;
                    animateExpand();
                }
            }
        }
    }

    private void animateShrink() {
        // Scales the play window from 1 to 0.75 around the shared pivot over 500 ms with
        // deceleration. The end listener is attached to the fresh set, which expand or a later tap
        // can strip before it fires.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(playWindow, "scaleX", 1.0f, 0.75f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(playWindow, "scaleY", 1.0f, 0.75f);
        playWindow.setPivotX(pivotX());
        playWindow.setPivotY(pivotY());
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                findViewById(R.id.vg_title).setVisibility(View.VISIBLE);
                findViewById(R.id.listview).setVisibility(View.VISIBLE);
                playerView.a();
                View playerView = findViewById(R.id.player_view);
                View edgingView = findViewById(R.id.view_edging);
                // The edging frame is 75% of the player size plus 8 dp, which leaves 4 dp on each
                // side. Example: a 1000 px wide player gives a frame of 750 px plus 8 dp.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) edgingView.getLayoutParams();
                marginLayoutParams.width = (int) (playerView.getWidth() * 0.75f + DimensionUtils.dpToPx(8.0F));
                marginLayoutParams.height = (int) (playerView.getHeight() * 0.75f + DimensionUtils.dpToPx(8.0F));
                edgingView.setBackgroundResource(R.drawable.jalsalix_video_play_edging);
                float startPosition = KidsVideoPlayerActivity.pivotX();
                // A scaled view keeps its pivot point fixed, so its left edge moves from 0 to p −
                // 0.75p. Example: pivot 100 puts the edge at 25, and subtracting 4 dp sets the
                // frame just outside it; the vertical offset uses pivotY the same way.
                edgingView.setTranslationX(startPosition - (startPosition * 0.75f) - DimensionUtils.dpToPx(4.0F));
                float py = pivotY();
                edgingView.setTranslationY(py - (py * 0.75f) - DimensionUtils.dpToPx(4.0F));
                edgingView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void animateExpand() {
        // Hides the frame, the window background, the title and the list before scaling. Stripping
        // the previous set's listeners stops a pending shrink end from showing them again.
        findViewById(R.id.view_edging).setVisibility(View.GONE);
        findViewById(R.id.vg_play_window).setBackgroundResource(0);
        findViewById(R.id.vg_title).setVisibility(View.INVISIBLE);
        findViewById(R.id.listview).setVisibility(View.INVISIBLE);
        // Always animates from 0.75 to 1 around the same pivot, whatever the current scale.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(playWindow, "scaleX", 0.75f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(playWindow, "scaleY", 0.75f, 1.0f);
        playWindow.setPivotX(pivotX());
        playWindow.setPivotY(pivotY());
        animatorSet.removeAllListeners();
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
    }

    @axy(a = ThreadMode.MAIN)
    public void onMobileConnected(final NetworkStateEvent event) {
        // Applies only while a player exists and the current URL is not cached; otherwise any
        // showing mobile dialog is dismissed.
        if (player != null && !VideoCacheManager.getInstance().isCached(getIntent().getStringExtra("url"))) {
            if (event.state == 1) {
                // On state 1 the event is ignored if the dialog is already up. Otherwise
                // player.a(false) is called and a new dialog is shown, whose confirm runs
                // resumePlayback.
                if (mobileDialog != null && mobileDialog.isShowing()) {
                    return;
                }
                player.a(false);
                mobileDialog = DialogHelper.showMobileDialog(this, new DialogHelper.Callback() {
                    @Override
                    public void onConfirm() {
                        resumePlayback();
                    }
                }, false);
            } else if (event.state == 2) {
                // On state 2 a showing dialog is dismissed and playback resumes; other states do
                // nothing.
                if (mobileDialog != null && mobileDialog.isShowing()) {
                    mobileDialog.dismiss();
                    resumePlayback();
                }
            }
        } else {
            if (mobileDialog != null && mobileDialog.isShowing()) {
                mobileDialog.dismiss();
            }
        }
    }

    private void resumePlayback() {
        // When player.c() returns 3, only player.a(true) is called. When it returns 1, the player
        // is also rebuilt through initializePlayer. Other values do nothing.
        if (player.c() == 3) {
            player.a(true);
        } else if (player.c() == 1) {
            player.a(true);
            initializePlayer();
        }
    }

    public final void initializePlayer() {
        // Reads the current URL from the Intent, where list taps and onPlaybackEnded write it.
        final String url = getIntent().getStringExtra("url");
        if (!VideoCacheManager.getInstance().isCached(url)) {
            // An uncached URL on a mobile network plays only after the dialog's confirm. This
            // dialog is not stored in mobileDialog, so onMobileConnected cannot dismiss it.
            if (NetworkUtils.isMobileNetwork()) {
                DialogHelper.showMobileDialog(this, new DialogHelper.Callback() {
                    @Override
                    public final void onConfirm() {
                        playUrl(url);
                    }
                }, false);
                return;
            }
        }
        playUrl(url);
    }
}
