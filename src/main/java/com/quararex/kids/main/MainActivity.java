/*
 * Hosts the home screen as four fragment pages in a ViewPager, driven by a bottom tab bar, with a
 * shared header of avatar, age label, search button and an animated mini-player. onCreate builds
 * the pages, wires the header views, checks for an app update and opens deep links. After that,
 * onTabItemSelected and onResume both go through updateTabUi to keep the header in line with the
 * current tab, the playback state and the stored child profile. Tab index 3 is the special page:
 * it hides the toolbar area and changes the meaning of the search and profile buttons.
 */
package com.quararex.kids.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.kids.R;
import com.quararex.kids.audiolyric.AudioLyricActivity;
import com.quararex.kids.jalbeno.activity.TabBaseActivity;
import com.quararex.kids.garririo.audio.AudioPlayBean;
import com.quararex.kids.garririo.model.NewVersionBean;
import com.quararex.kids.main.learning.KidsSettingsActivity;
import com.quararex.kids.search.KidsSearchActivity;
import com.wifi.openapi.data.WKData;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ResponseCallback;
import unnamed.BaseFragment;
import unnamed.BookTabFragment;
import unnamed.CacheFragment;
import unnamed.ClickCuePlayer;
import unnamed.AlertCuePlayer;
import unnamed.AudioCuePlayer;
import unnamed.AudioTabFragment;
import unnamed.DeleteModeEvent;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.GsonUtil;
import unnamed.ItemListAdapter;
import unnamed.KidsConstants;
import unnamed.KidsTabFragment;
import unnamed.LongArrayHolder;
import unnamed.PlaybackController;
import unnamed.PreferencesUtils;
import unnamed.CacheFileUtils;
import unnamed.TextHolder;
import unnamed.ToastUtil;
import unnamed.ToneCuePlayer;
import unnamed.ToolbarVisibilityEvent;
import unnamed.ProfileStore;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends TabBaseActivity implements View.OnClickListener {

    public ImageView miniPlayer;
    /**
     * Receives the update-check result requested in onCreate. It acts only on HTTP 200 with a
     * parsed, non-null res that carries a non-empty APK URL.
     */
    ResponseCallback updateCallback = new ResponseCallback() {
        @Override
        public void onUiResult(int errorCode, final String result) {
            // A dialog shown on a finishing activity would have no valid window, so late responses
            // are dropped here.
            if (!isFinishing()) {
                if (errorCode == 200) {
                    NewVersionBean apkMsg = GsonUtil.fromJson(result, NewVersionBean.class);
                    if (apkMsg != null && apkMsg.getRes() != null) {
                        final NewVersionBean.ResBean res = apkMsg.getRes();
                        if (!TextUtils.isEmpty(res.getApkUrl())) {
                            // The negation of isForceUpdate is passed as the dialog's last
                            // argument.
                            DialogHelper.showUpdateDialog(MainActivity.this, res.getDes(), new DialogHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    Intent browserIntent = new Intent();
                                    browserIntent.setAction(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse(res.getApkUrl()));
                                    // Checking resolveActivity first avoids
                                    // ActivityNotFoundException when no app can open the URL; a
                                    // toast is shown instead.
                                    if (browserIntent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(Intent.createChooser(browserIntent, "请选择下载器"));
                                    } else {
                                        Toast.makeText(getApplicationContext(), "没有匹配的程序", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, !res.isForceUpdate());
                        }
                    }
                }
            }
        }

    };
    /**
     * The list position is the tab index used throughout: 0 BookTabFragment, 1 KidsTabFragment, 2
     * AudioTabFragment, 3 CacheFragment. The order of the add calls in onCreate fixes this
     * mapping.
     */
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private TextView ageText;
    private int currentTab = 0;
    private ImageView avatarView;
    private View profileView;
    private ImageView searchButton;
    /**
     * Static, so the value set by enterDeleteMode is shared by every instance and outlives this
     * activity.
     */
    public static boolean deleteMode;
    private AnimationDrawable playingAnimation;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Uri.EMPTY stands in for a missing data URI, so the query lookups below run on every
        // launch intent. Any exception from parsing, including a non-numeric tab, is swallowed by
        // the catch.
        Uri uri = intent.getData() != null ? intent.getData() : Uri.EMPTY;
        try {
            String path = uri.getQueryParameter("path");
            if (!TextUtils.isEmpty(path)) {
                Intent data = new Intent();
                data.setData(Uri.parse("kyy://app.example/" + path));
                startActivity(data);
            } else {
                String tabPos = uri.getQueryParameter("tab");

                if (!TextUtils.isEmpty(tabPos)) {
                    int pos = Integer.parseInt(tabPos);
                    // Out-of-range values are ignored; with four fragments only 0 to 3 select a
                    // tab.
                    if (pos >= 0 && pos < fragments.size()) {
                        selectTab(pos);
                    }
                }
                if (intent.getBooleanExtra("audio_play", false)) {
                    Intent data = new Intent(this, AudioLyricActivity.class);
                    startActivity(data);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onTabItemSelected(MenuItem item) {
        int id = item.getItemId();
        int oldTab = currentTab;
        int newTab = -1;

        // Each selection first restores the toolbar area and the light status bar; only the branch
        // for tab 3 undoes this.
        findViewById(R.id.na).setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarMode(true);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (id == R.id.jv) {
            newTab = 0;
            if (deleteMode) {
                long lastShowTime = PreferencesUtils.getLong("feedback_score", "in_main");
                // Show the feedback dialog at most once a day
                if (System.currentTimeMillis() - lastShowTime > 86400000L) {
                    PreferencesUtils.putLong("feedback_score", "in_main", System.currentTimeMillis());
                    DialogHelper.showFeedbackDialog(this);
                    WKData.onEvent("pop_inmain");
                }
            }
        } else if (id == R.id.ju) {
            newTab = 1;
        } else if (id == R.id.jt) {
            newTab = 2;
        } else if (id == R.id.js) {
            newTab = 3;

            findViewById(R.id.na).setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStatusBarMode(false);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            }
        }

        // currentTab is updated before the early return, so reselecting the current tab still
        // leaves it correct.
        currentTab = newTab;

        // Reselecting the visible tab plays no sound, changes no page and logs no event.
        if (oldTab == newTab) {
            BaseFragment baseFragment = fragments.get(oldTab);
            return;
        }
        AlertCuePlayer.getInstance(this).playSound();
        updateTabUi(newTab);
        BaseFragment baseFragment = fragments.get(newTab);
        // false switches pages without the swipe animation.
        viewPager.setCurrentItem(newTab, false);

        WKData.onEvent(item.getTitle().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback or the profile may have changed while another screen was in front, so the
        // header is refreshed on every return.
        updateTabUi(currentTab);
    }

    public final void updateTabUi(int tab) {
        // The mini-player's background is read again on each call. Below, it is replaced with the
        // static R.drawable.br when playback is not running.
        playingAnimation = (AnimationDrawable) miniPlayer.getBackground();
        AudioPlayBean bean = PlaybackController.getInstance().getCurrentAudio();
        // The mini-player is visible only while PlaybackController reports a current audio item.
        if (null == bean && miniPlayer.getVisibility() == View.VISIBLE) {
            miniPlayer.setVisibility(View.GONE);
        } else if (null != bean && miniPlayer.getVisibility() == View.GONE) {
            miniPlayer.setVisibility(View.VISIBLE);
        }

        if (PlaybackController.getInstance().isPlaying()) {
            if (null != playingAnimation && !playingAnimation.isRunning()) {
                playingAnimation.start();
            }
        } else {
            if (null != playingAnimation) {
                playingAnimation.stop();
                miniPlayer.setBackground(getResources().getDrawable(R.drawable.br));
            }
        }
        // The header widgets are only shown and filled here for tabs other than 3. On tab 3 they
        // keep whatever state they had before.
        if (tab != 3) {
            avatarView.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            ageText.setVisibility(View.VISIBLE);
            profileView.setVisibility(View.VISIBLE);
            avatarView.getLayoutParams().width = DensityUtil.dpToPx(36.0F);
            avatarView.getLayoutParams().height = DensityUtil.dpToPx(36.0F);
            int gender = PreferencesUtils.getInt("profile", "gender");
            // Gender 0 means no profile has been entered: a placeholder label ("年龄", age) and the
            // default avatar are shown.
            if (gender == 0) {
                ageText.setText("年龄");
                avatarView.setImageResource(R.drawable.jb);
            } else {
                int year = PreferencesUtils.getInt("profile", "year");
                int month = PreferencesUtils.getInt("profile", "month");
                // A missing birth year is treated as three years ago.
                if (year == 0) {
                    year = Calendar.getInstance().get(Calendar.YEAR) - 3;
                }
                // Child's age in months
                int y = Calendar.getInstance().get(Calendar.YEAR) - year;
                // Calendar.MONTH is zero-based, hence the +1 to compare with the stored one-based
                // month.
                int m = Calendar.getInstance().get(Calendar.MONTH) + 1 - month;
                // Example: born two years ago in month 5, current month 3: y = 2, m = 3 - 5 = -2,
                // age = 22 months, giving 1 year and 10 months, shown as "1岁10个月".
                int age = y * 12 + m;
                int ageYears = age / 12;
                int ageMonths = age % 12;
                String yearStr = null;
                if (ageYears != 0) {
                    yearStr = ageYears + "岁";
                }
                if (yearStr == null) {
                    // A birth date a few months in the future gives, say, age = -2: ageYears
                    // truncates to 0 and ageMonths is -2, so the prenatal label "胎教" is shown.
                    if (ageMonths < 0) {
                        yearStr = "胎教";
                    } else {
                        yearStr = ageMonths + "个月";
                    }
                } else {
                    yearStr += ageMonths + "个月";
                }

                ageText.setText(yearStr);
                // Only genders 1 and 2 have their own avatar; any other non-zero value leaves the
                // previous image in place.
                if (gender == 1) {
                    avatarView.setImageResource(R.drawable.ja);
                } else if (gender == 2) {
                    avatarView.setImageResource(R.drawable.jc);
                }
            }

            searchButton.setImageResource(R.drawable.jd);

            EventBus.getDefault().post(new ToolbarVisibilityEvent(false));
        }
        // Listeners are reassigned on every call; setting the same listener again has no further
        // effect.
        searchButton.setOnClickListener(this);
        miniPlayer.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        profileView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout resource is assigned before super.onCreate runs.
        contentLayoutRes = R.layout.ax;
        super.onCreate(savedInstanceState);
        // These calls create the cue-sound singletons up front, so the first tap does not pay for
        // their setup.
        AlertCuePlayer.getInstance(this);
        ClickCuePlayer.getInstance(this);
        AudioCuePlayer.getInstance(this);
        ToneCuePlayer.getInstance(this);
        try {
            AccountManager am = (AccountManager) getSystemService(ACCOUNT_SERVICE);
            Account[] oldAccounts = am.getAccountsByType(getResources().getString(R.string.ac));
            // The sync account is only added when no account of this type exists, so repeated
            // launches do not create duplicates.
            if (oldAccounts.length == 0) {
                Account syncAccount = new Account(
                        getString(R.string.ad), getResources().getString(R.string.ac));
                am.addAccountExplicitly(syncAccount, null, null);
/*
 * Turn on periodic syncing
 */
                Bundle params = new Bundle();
                ContentResolver.setIsSyncable(syncAccount, "account.provider", 1);
                ContentResolver.setSyncAutomatically(syncAccount, "account.provider", true);
                // addPeriodicSync takes seconds: 60 * 60 * 8 = 28800 seconds, a sync every eight
                // hours.
                ContentResolver.addPeriodicSync(syncAccount, "account.provider", params,
                        60L * 60L * 8L);
            }
        } catch (Exception e) {
        }

        // Removing the window background avoids drawing it under the full-screen content.
        getWindow().setBackgroundDrawable(null);
        BookTabFragment bookTabFragment = new BookTabFragment();
        fragments.add(bookTabFragment);

        KidsTabFragment kidsTabFragment = new KidsTabFragment();
        fragments.add(kidsTabFragment);

        AudioTabFragment audioTabFragment = new AudioTabFragment();
        fragments.add(audioTabFragment);

        CacheFragment cacheFragment = new CacheFragment();
        fragments.add(cacheFragment);

        if (getIntent().getBooleanExtra("audio_play", false)) {
            Intent data = new Intent(this, AudioLyricActivity.class);
            startActivity(data);
        }

        viewPager = bodyView.findViewById(R.id.nm);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        ItemListAdapter adapter = new ItemListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        searchButton = findViewById(R.id.a4);
        miniPlayer = findViewById(R.id.a5);
        ageText = findViewById(R.id.a8);
        profileView = findViewById(R.id.a7);
        avatarView = findViewById(com.quararex.kids.R.id.a3);
        // The header views must be found before this call, because updateTabUi dereferences all of
        // them.
        updateTabUi(0);
        // The result is handled asynchronously by updateCallback.
        CacheFileUtils.checkUpdate(KidsConstants.versionCode, updateCallback);
        CacheFileUtils.getSettings();
        // The tab is chosen in a fixed order: the "tab" extra first, then a link's tab query in
        // handleIntent, then audio_play, which forces tab 1 last.
        int tab = getIntent().getIntExtra("tab", 0);
        selectTab(tab);
        // a link's tab wins over the extra
        handleIntent(getIntent());
        if (getIntent().getBooleanExtra("audio_play", false)) {
            selectTab(1);
        }
        String shareAutoLoginDesc = ProfileStore.getAutoLoginInfo();
        if (!TextUtils.isEmpty(shareAutoLoginDesc)) {
            // The stored auto-login JSON is parsed into TextHolder, and its text is sent as a
            // token.
            TextHolder holder = GsonUtil.fromJson(shareAutoLoginDesc, TextHolder.class);
            if (holder != null && !TextUtils.isEmpty(holder.text)) {
                CacheFileUtils.sendToken(holder.text, new ResponseCallback() {
                    @Override
                    public void onUiResult(int code, String data) {
                        super.onUiResult(code, data);
                        // Whatever data comes back is saved as the new auto-login info, whatever
                        // the response code.
                        ProfileStore.saveAutoLoginInfo(data);
                    }
                });
            }
        }
        if (getIntent().getBooleanExtra("reStartAudio", false)) {
            Intent data = new Intent();
            data.setData(Uri.parse("kyy://app.example/audiolyric"));
            startActivity(data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != playingAnimation) {
            // Clearing the drawable callback stops the animation from keeping a reference to the
            // view after the activity is gone.
            playingAnimation.setCallback(null);
            playingAnimation = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Exit only when back is pressed twice within two seconds
        if (LongArrayHolder.values == null  || 2 != LongArrayHolder.values.length) {
            // LongArrayHolder.values is static, so the two-slot press history lives across
            // instances. It is rebuilt when it is null or not of length 2.
            LongArrayHolder.values = new long[2];
        }
        // Shifts the older press into slot 0 and frees slot 1 for the current time.
        System.arraycopy(LongArrayHolder.values, 1, LongArrayHolder.values, 0, LongArrayHolder.values.length - 1);
        //获得当前系统已经启动的时间
        LongArrayHolder.values[LongArrayHolder.values.length - 1] = SystemClock.uptimeMillis();
        // Example: presses at uptime 10000 and 11500 give [10000, 11500]; 10000 >= 11500 - 2000 =
        // 9500, so the app exits. On a first press, slot 0 holds 0, so the toast is shown unless
        // uptime is under 2000 ms.
        if (LongArrayHolder.values[0] >= (SystemClock.uptimeMillis() - 2000)) {
            // Resetting the history means the next back sequence starts fresh and needs two new
            // presses.
            LongArrayHolder.values = null;
            super.onBackPressed();
        } else {
            ToastUtil.showShort("再按一次退出应用");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a5:
                WKData.onEvent("home_to_audio");
                AlertCuePlayer.getInstance(this).playSound();
                Intent lyricIntent = new Intent(MainActivity.this, AudioLyricActivity.class);
                startActivity(lyricIntent);

                break;
            case R.id.a3:
            case R.id.a7:
                WKData.onEvent("home_profile");
                // On normal tabs the avatar and label open the profile editor. On tab 3 they open
                // a parent check that leads to KidsSettingsActivity.
                if (currentTab != 3) {
                    DialogHelper.showProfileDialog(MainActivity.this, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Refreshes the header with the possibly edited profile. The profile
                            // is reported to the server only once a gender has been chosen.
                            updateTabUi(0);
                            int gender = PreferencesUtils.getInt("profile", "gender");
                            if (gender != 0) {
                                CacheFileUtils.reportUserInfo(
                                        gender,
                                        PreferencesUtils.getInt("profile", "year"),
                                        PreferencesUtils.getInt("profile", "month"));
                            }
                        }
                    });
                } else {
                    if (currentTab == 3) {
                        DialogHelper.showConfirmDialog(MainActivity.this, "请确认您是家长", null, new DialogHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(MainActivity.this, KidsSettingsActivity.class);
                                startActivity(intent);
                            }
                        }, true);
                    }
                }
                break;
            case R.id.a4:
                AlertCuePlayer.getInstance(this).playSound();
                // On tab 3 the search button opens the cache dialog instead of search.
                if (currentTab != 3) {
                    Intent intent = new Intent(MainActivity.this, KidsSearchActivity.class);
                    startActivity(intent);
                    WKData.onEvent("search");
                } else {
                    DialogHelper.showCacheDialog(this);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enterDeleteMode(DeleteModeEvent event) {
        deleteMode = event.deleteMode;
    }
}
