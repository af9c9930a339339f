/*
 * Hosts the cache screen: a collapsible header with profile, playback and lyric controls and a
 * storage usage line, above a pager of three cache tabs (video albums, videos, audio) with a
 * custom tab indicator. The fragment is registered on EventBus from createView until onDestroyView
 * and uses events to coordinate selection and deletion with the tab fragments. The edit button
 * posts SelectModeEvent, which this fragment receives to show or hide the select/delete bar. The
 * bar's buttons then post SelectAllEvent and DeleteEvent carrying the current tab index.
 * refreshLoginState runs on resume, on play events and after login; it redraws the profile and
 * masks from ProfileStore and PlaybackController. The toolbar's motion progress drives mask alpha,
 * status-bar flags and the lyric and cover artwork.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbebex.push.common.utils.JSONUtil;
import com.quararex.kids.R;
import com.quararex.kids.audiolyric.AudioLyricActivity;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.diservice.DiServiceApplication;
import com.quararex.kids.jalbeno.view.Indicator.MagicIndicator;
import android.support.constraint.motion.MotionLayout;
import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.audio.AudioPlayBean;
import com.quararex.kids.main.learning.KidsSettingsActivity;
import com.quararex.kids.main.learning.UserInfoSettingsActivity;
import com.quararex.kids.widget.KidsCollapsibleToolbar;
import com.quararex.kids.widget.KidsViewPager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wifi.openapi.data.WKData;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class CacheFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public View rootView;
    AppBarLayout appBar;
    public ImageView playButton;
    AudioPlayBean currentAudio;
    /**
     * True while selection for deletion is on; updatePlayIcon reads it to pick the edit button
     * icon, and the edit button click flips it.
     */
    boolean deleteMode = false;
    /**
     * Set during createView so the first toolbar transition callback leaves the status-bar flags
     * alone; that callback clears it.
     */
    boolean inCreateView = false;
    /**
     * Last toolbar transition progress, from 0 (expanded) to 1 (collapsed); updateCoverAnimation
     * compares it with 0.6 and refreshLoginState checks for exactly 1.
     */
    float slideOffset = 0.0f;
    /**
     * Tracks which side of the 0.6 threshold the toolbar was on, so the transition listener calls
     * updateCoverAnimation only when it crosses, not on every frame.
     */
    boolean showingCover = true;
    private ImageView pauseButton;
    KidsViewPager viewPager;
    private ImageView playIcon;
    private ViewStub loginStub;
    private ImageView avatarView;
    private TextView nameView;
    private TextView loginButton;
    ImageView lyricBackground;
    ImageView lyricIcon;
    private KidsCollapsibleToolbar toolbar;
    private AnimationDrawable animation;
    View topMask;
    View bottomMask;
    /**
     * Set when a drag starts, so onPageSelected plays the click cue only for swipes; tab title
     * clicks already play their own cue.
     */
    boolean pendingTabSwitch = false;
    /**
     * The order here fixes pager indices 0, 1 and 2, which must line up with tabTitles and with
     * the page numbers the tab fragments compare against.
     */
    ArrayList<BaseCacheFragment> fragments = new ArrayList<>();
    AlbumCacheFragment albumFragment;
    VideoCacheFragment videoFragment;
    CacheListFragment audioFragment;
    ArrayList<String> tabTitles;

    /**
     * Builds the three tab fragments and their titles in the same order; onPageSelected looks up a
     * title by page position.
     */
    public CacheFragment() {
        fragments.add(albumFragment = new AlbumCacheFragment());
        fragments.add(videoFragment = new VideoCacheFragment());
        fragments.add(audioFragment = new CacheListFragment());
        tabTitles = new ArrayList<>();
        tabTitles.add("视频专辑");
        tabTitles.add("视频");
        tabTitles.add("音频");
    }


    /**
     * Creates the video cache directory if it is missing. It then shows the total size of the
     * cache files that pass the filter as used space, and the volume's free space, in one coloured
     * HTML line. It runs at view creation and after each delete request.
     */
    private void updateStorageInfo() {
        File f = StorageUtils.getVideoCacheDir(GarriRioApplication.getInstance());

        if (!f.exists()){
            f.mkdir();
        }

        long freeSpace = f.getFreeSpace();

        String freeSpaceStr = Formatter.formatFileSize(GarriRioApplication.getInstance(), freeSpace);

        JalveLinApplication context = GarriRioApplication.getInstance();
        long totalSize = 0l;
        // cached media: "_"-separated names with a numeric second part and at least four parts
        File[] list = f.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String[] parts = file.getName().split("_");
                try {
                    // A name without "_" makes parts[1] throw, and a non-numeric second part fails
                    // to parse; both are rejected. For example, "a_12_b_c.mp4" is accepted and
                    // "a_x_b_c.mp4" is not.
                    Integer.parseInt(parts[1]);
                } catch (Exception e) {
                    return false;
                }
                return parts.length >= 4 && file.isFile() && (file.getName().endsWith(".mp4") || file.getName().endsWith(".mp3"));
            }
        });

        // listFiles returns null when the path is not a readable directory; the used size then
        // stays 0.
        if(list != null && list.length != 0) {
            for (File file : list) {
                totalSize += file.length();
            }
        }
        String usedSize = Formatter.formatFileSize(context, totalSize);
        TextView storageInfo = rootView.findViewById(R.id.lz);
        storageInfo.setText(Html.fromHtml("<font color=\"#B5B5B5\">已使用 </font><font color=\"#FF8A00\">" + usedSize+ "</font><font color=\"#B5B5B5\">，可用空间 </font><font color=\"#FF8A00\">" + freeSpaceStr + "</font>"));
    }

    @Override
    public final View createView(LayoutInflater layoutInflater) {
        // Set before the transition listener is attached, so the listener's first callback after
        // creation skips the system UI flag change.
        inCreateView = true;
        // The layout varies by API level in the same way as the status-bar flags set later, which
        // are applied only on API 23 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView = layoutInflater.inflate(R.layout.bf, null);
        } else {
            rootView = layoutInflater.inflate(R.layout.bg, null);
        }
        appBar = rootView.findViewById(R.id.ag);

        playButton = rootView.findViewById(R.id.fb);
        loginStub = rootView.findViewById(R.id.nn);
        toolbar = rootView.findViewById(R.id.bc);
        topMask = rootView.findViewById(R.id.ao);
        bottomMask = rootView.findViewById(R.id.ap);

        pauseButton = rootView.findViewById(R.id.ek);
        playIcon = rootView.findViewById(R.id.el);
        lyricBackground = rootView.findViewById(R.id.fn);
        lyricIcon = rootView.findViewById(R.id.fi);

        // The stub needs its layout resource before inflate. updateStorageInfo later finds R.id.lz
        // in rootView, so it must run after this inflation.
        loginStub.setLayoutResource(R.layout.bk);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((TextView) loginStub.inflate().findViewById(R.id.lz)).getLayoutParams();
        // Fixes the inflated storage text's height at 27 dp.
        layoutParams.height = DensityUtil.dpToPx(27.0f);

        updateStorageInfo();

        viewPager = rootView.findViewById(R.id.nm);
        avatarView = rootView.findViewById(R.id.e5);
        nameView = rootView.findViewById(R.id.lm);
        loginButton = rootView.findViewById(R.id.lk);
        ItemListAdapter fragmentPagerAdapter = new ItemListAdapter(getChildFragmentManager(), fragments, tabTitles);

        viewPager.setAdapter(fragmentPagerAdapter);

        final MagicIndicator indicator = rootView.findViewById(R.id.dt);
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));
        TabNavigator commonNavigator = new TabNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TabNavigatorAdapter() {
            @Override
            public final int getCount() {
                // The tab count follows the pager adapter, and is 0 until one is set.
                return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            }

            @Override
            public final TabTitleView getTitleView(Context context, final int index) {
                SimpleTabTitleView simplePagerTitleView = new ColorTabTitleView(context);

                simplePagerTitleView.setText(viewPager.getAdapter().getPageTitle(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setNormalColor(Color.parseColor("#633E39"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF7E00"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickCuePlayer.getInstance(CacheFragment.this.getActivity()).playSound();
                        // Plays the cue before switching; onPageSelected will not play another,
                        // because pendingTabSwitch is set only by a drag.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public final TabIndicatorView getIndicator(Context context) {
                LineTabIndicator linePagerIndicator = new LineTabIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(IndicatorUtil.dpToPx(context, 4));
                linePagerIndicator.setLineWidth(IndicatorUtil.dpToPx(context, 18));
                linePagerIndicator.setRoundRadius(IndicatorUtil.dpToPx(context, 2));

                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#FF7E00"));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        IndicatorHelper.bind(indicator, viewPager);
        // This fragment's onPageSelected and onPageScrollStateChanged drive the cue sound,
        // analytics and the delete-mode reset.
        viewPager.addOnPageChangeListener(this);


        // The lyric icon, pause button, play icon and play button all route through onClick, which
        // switches on the view id.
        rootView.findViewById(R.id.fi).setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        playButton.setOnClickListener(this);

        toolbar.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public final void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float offset) {
                slideOffset = offset;
                // With no current audio the bottom mask fades, otherwise the top one does: alpha
                // is 255 at offset 0 and 0 at offset 1, and offset 0.5 gives 127.
                if (currentAudio == null) {
                    bottomMask.getBackground().setAlpha((int) (255 * (1.0f - offset)));
                } else {
                    topMask.getBackground().setAlpha((int) (255 * (1.0f - offset)));
                }
                if (!inCreateView) {
                    // Above 0.8 collapse the status bar switches to light-status-bar mode; below
                    // that it returns to a stable fullscreen layout. Both changes apply only on
                    // API 23 and up.
                    if (offset > 0.8) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }
                }
                // Cleared after the first callback, so every later transition applies the
                // status-bar flags.
                inCreateView = false;
                if (offset > 0.6) {
                    lyricBackground.setVisibility(View.VISIBLE);
                    // Maps offsets 0.6..1 to 0..1. For example, offset 0.8 gives 0.5, so the
                    // background alpha is 127 and the icon alpha is 155.
                    float fraction = (float) ((offset - 0.6) / 0.4);
                    lyricBackground.setAlpha((int) (255 * fraction));
                    lyricIcon.setAlpha((int) (fraction * 200 + 55));
                    lyricIcon.setImageResource(R.drawable.je);
                    if(showingCover){updateCoverAnimation();}
                    showingCover = false;
                } else {
                    lyricBackground.setVisibility(View.GONE);
                    lyricBackground.setAlpha(0);
                    // Below 0.6 the icon fades from 255 at offset 0 to about 55 at offset 0.6,
                    // which meets the 55 starting value of the branch above.
                    lyricIcon.setAlpha((int) (255 - (offset * 333)));
                    lyricIcon.setImageResource(R.drawable.jf);
                    if(!showingCover){updateCoverAnimation();}
                    showingCover = true;
                    viewPager.setExpend(true);
                }
            }
        });

        viewPager.setAppBarListener(new KidsViewPager.AppBarListener() {
            @Override
            public void onSwipeUp() {
                // Swiping up in the pager collapses the app bar with animation.
                appBar.setExpanded(false, true);
            }
        });
        // Paired with the unregister in onDestroyView(). Subscribers run only between view
        // creation and that call.
        EventBus.getDefault().register(this);
        // The WeChat API object is a shared static, created only on the first view creation that
        // finds it unset.
        if (WeChatShare.wxApi == null) {
            WeChatShare.wxApi = WXAPIFactory.createWXAPI(DiServiceApplication.getInstance(), "YOUR_WECHAT_APP_ID", true);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cleared so that updateSeletedMode can detect events that arrive after the view is gone.
        rootView = null;
    }

    /**
     * Redraws the profile area from the stored user info JSON and the playback area from
     * PlaybackController's current audio, then syncs the cover animation.
     */
    void refreshLoginState() {
        avatarView.setOnClickListener(this);
        if (!TextUtils.isEmpty(ProfileStore.getUserInfo())) {
            try {
                // A malformed profile or missing "avatar" or "name" key throws into the empty
                // catch, leaving the profile views as they were.
                JSONObject jsonObject = JSONUtil.getJSONObject(ProfileStore.getUserInfo());

                String test = GsonUtil.toJson((TextHolder) GsonUtil.fromJson(ProfileStore.getUserInfo(), TextHolder.class));

                Log.e("数据", test);
                ((DrawableRequestManager) Glide.with(this)).load(jsonObject.getString("avatar")).into(avatarView);
                nameView.setText(jsonObject.getString("name"));
                loginButton.setVisibility(View.INVISIBLE);
                nameView.setVisibility(View.VISIBLE);
            } catch (Exception ex) {

            }

        } else {
            ((DrawableRequestManager) Glide.with(this)).load("").placeholder(R.drawable.g7)
                    .transform(new Transformation[]{new RoundedCorners(DensityUtil.dpToPx(60.0f)), new CenterCrop()}).into(avatarView);
            loginButton.setOnClickListener(this);
            // The button text means "log in now".
            loginButton.setText("立即登录");
            loginButton.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.INVISIBLE);
        }

        // No current audio hides the play button, shows playIcon instead of pauseButton, and makes
        // only the bottom mask opaque. With audio, the top mask is opaque unless the toolbar is
        // fully collapsed (slideOffset exactly 1), in which case both masks are clear.
        currentAudio = PlaybackController.getInstance().getCurrentAudio();
        if (currentAudio == null) {
            playButton.setVisibility(View.INVISIBLE);
            playIcon.setAlpha(255);
            pauseButton.setAlpha(0);
            bottomMask.getBackground().setAlpha(255);
            topMask.getBackground().setAlpha(0);
        } else {
            playButton.setVisibility(View.VISIBLE);

            playIcon.setAlpha(0);
            pauseButton.setAlpha(255);

            if (slideOffset == 1) {
                bottomMask.getBackground().setAlpha(0);
                topMask.getBackground().setAlpha(0);
            } else {
                bottomMask.getBackground().setAlpha(0);
                topMask.getBackground().setAlpha(255);
            }
        }
        updateCoverAnimation();
    }

    /**
     * Only one of playIcon and pauseButton is visible, depending on whether audio is current, so
     * only that one gets the icon: hw in delete mode, hv otherwise.
     */
    private void updatePlayIcon() {
        if (currentAudio == null) {
            if (deleteMode) {
                playIcon.setImageResource(R.drawable.hw);
            } else {
                playIcon.setImageResource(R.drawable.hv);
            }
        } else {
            if (deleteMode) {
                pauseButton.setImageResource(R.drawable.hw);
            } else {
                pauseButton.setImageResource(R.drawable.hv);
            }
        }
    }

    /**
     * Swaps the play button background for the collapsed (above 0.6) or expanded drawable, then
     * runs or stops it according to PlaybackController.isPlaying. Both drawables must be animation
     * lists, since the cast throws ClassCastException for any other drawable.
     */
    void updateCoverAnimation() {
        animation = null;
        if (slideOffset > 0.6) {
            playButton.setBackground(getResources().getDrawable(R.drawable.br));
        } else {
            playButton.setBackground(getResources().getDrawable(R.drawable.jr));
        }
        animation = (AnimationDrawable) playButton.getBackground();
        if (PlaybackController.getInstance().isPlaying()) {
            if (animation != null && !animation.isRunning()) {
                animation.start();
            }
        } else {
            if (animation != null) {
                animation.stop();
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager's dragging state, so only a user swipe arms the cue.
        if (state == 1) {
            pendingTabSwitch = true;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // enterDeleteMode in this fragment receives the posted event and sets deleteMode again
        // from its enabled flag.
        deleteMode = true;
        EventBus.getDefault().post(new DeleteModeEvent());
        // Logs the new tab's title for analytics; the modulo keeps the index inside tabTitles.
        WKData.onEvent(tabTitles.get(position % tabTitles.size()));

        if (pendingTabSwitch) {
            ClickCuePlayer.getInstance(getActivity()).playSound();
        }
        pendingTabSwitch = false;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {
            // When logged in, the avatar opens user info settings. Otherwise it shows the login
            // dialog if the protocol was accepted, or the protocol dialog first.
            case R.id.e5: {
                if (!TextUtils.isEmpty(ProfileStore.getUserInfo())) {
                    Intent i = new Intent(getActivity(), UserInfoSettingsActivity.class);
                    getActivity().startActivity(i);
                } else {
                    if (ProfileStore.getProtocolAccepted()) {
                        DialogHelper.showLoginDialog(getActivity());
                    } else {
                        DialogHelper.showProtocolDialog(getActivity());
                    }
                }
                break;
            }
            // Pause button and play icon both toggle selection mode. updateSeletedMode here
            // receives the posted event and shows or hides the select/delete bar.
            case R.id.ek:
            case R.id.el:
                AlertCuePlayer.getInstance(getActivity()).playSound();
                if (!deleteMode) {
                    EventBus.getDefault().post(new SelectModeEvent(true));
                    deleteMode = true;
                    updatePlayIcon();
                } else {
                    EventBus.getDefault().post(new SelectModeEvent(false));
                    deleteMode = false;
                    updatePlayIcon();
                }
                break;
            case R.id.fb: {
                AlertCuePlayer.getInstance(getActivity()).playSound();
                WKData.onEvent("home_to_audio");
                startActivity(new Intent(getActivity(), AudioLyricActivity.class));
                break;
            }
            // The dialog asks the user to confirm they are a parent; settings open only from its
            // confirm callback.
            case R.id.fi:
                WKData.onEvent("home_profile");
                AlertCuePlayer.getInstance(getActivity()).playSound();
                DialogHelper.showConfirmDialog(getActivity(), "请确认您是家长", null, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(getActivity(), KidsSettingsActivity.class);
                        startActivity(intent);
                    }
                }, true);
                break;
            // Same protocol gate as the avatar, with a separate analytics event for each step.
            case R.id.lk: {
                if (ProfileStore.getProtocolAccepted()) {
                    WKData.onEvent("login_step_2");
                    DialogHelper.showLoginDialog(getActivity());
                } else {
                    WKData.onEvent("login_step_1");
                    DialogHelper.showProtocolDialog(getActivity());
                }
                break;
            }
            // Select-all and delete get their listeners only when updateSeletedMode shows the bar;
            // both tell the tab fragments which page is current.
            case R.id.lv: {
                int currentItem = viewPager.getCurrentItem();
                if (currentItem >= 0) {
                    EventBus.getDefault().post(new SelectAllEvent(currentItem));
                }
                break;
            }
            case R.id.lf: {
                int currentItem = viewPager.getCurrentItem();
                if (currentItem >= 0) {
                    EventBus.getDefault().post(new DeleteEvent(currentItem));
                    // Storage usage is recomputed right after the delete event is posted.
                    updateStorageInfo();
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void enterDeleteMode(DeleteModeEvent event) {
        // Mirrors the edit button: posts the matching SelectModeEvent, then sets deleteMode and
        // the icon from the event's flag.
        if (!event.enabled) {
            EventBus.getDefault().post(new SelectModeEvent(false));
            deleteMode = false;
            updatePlayIcon();
        } else {
            EventBus.getDefault().post(new SelectModeEvent(true));
            deleteMode = true;
            updatePlayIcon();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void play(PlayAudioEvent event) {
        // refreshLoginState already syncs the cover animation; this also starts the current
        // background animation if it is not running.
        refreshLoginState();

        animation = null;
        animation = (AnimationDrawable) playButton.getBackground();
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void updateSeletedMode(SelectModeEvent event) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem < 0) return;
        // Events can still arrive after onDestroyView() has cleared rootView.
        if (rootView == null) return;
        // Shows the select/delete bar, wires its two buttons and resets the delete label to a
        // count of 0, or hides the bar. SelectBarEvent then passes the same flag on to other
        // subscribers.
        View findViewById = rootView.findViewById(R.id.n4);
        if (event.enabled) {
            findViewById.setVisibility(View.VISIBLE);
            findViewById.findViewById(R.id.lv).setOnClickListener(this);
            findViewById.findViewById(R.id.lf).setOnClickListener(this);
            ((TextView) findViewById.findViewById(R.id.lf)).setText(getResources().getString(R.string.c4, 0));
        } else {
            findViewById.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(new SelectBarEvent(event.enabled));
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshLoginState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void updateSelectCount(SelectionChangedEvent event) {
        FragmentActivity f = getActivity();
        // Returns when detached from an activity; the delete label is looked up through the
        // activity, not rootView.
        if (f == null) return;
        TextView delete = f.findViewById(R.id.lf);
        delete.setText(getResources().getString(R.string.c4, event.count));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLoginFinish(final NameHolder holder) {
        // Sends the login result text as an auth code. refreshLoginState runs after every UI
        // result, whatever the code.
        CacheFileUtils.sendAuthCode(holder.text, new ResponseCallback() {
            @Override
            public void onResult(int code, String response) {
                super.onResult(code,response);
            }

            @Override
            public void onUiResult(int code, String errMsg) {
                super.onUiResult(code, errMsg);
                // Only a 200 answer is the profile; a failure leaves the stored one as it is.
                if (code == 200) {
                    ProfileStore.setUserInfo(errMsg);
                }
                refreshLoginState();
            }
        });
    }

}
