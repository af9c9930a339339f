/*
 * Shows the settings screen and keeps its controls in step with stored preferences: a daily
 * watch-time limit picked from a sliding bottom picker, cellular, audio and eye-protection
 * switches, account rows, help pages and an app update check. onCreate reads the stored values,
 * fills the views and wires the listeners. onClick dispatches the row taps. The shared
 * slideAnimation and selectedTimeIndex fields carry picker state between the open, change, cancel
 * and confirm handlers. updateCallback receives the update-check result and may offer a download,
 * and onActivityResult closes the screen when the account screen returns result code 100.
 */
package com.quararex.kids.main.learning;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.kids.R;
import android.widget.NumberPicker;
import com.quararex.kids.garririo.activity.KidsAppActionBarActivity;
import com.quararex.kids.garririo.activity.KidsWebViewActivity;
import com.quararex.kids.garririo.model.NewVersionBean;
import com.wifi.openapi.data.WKData;

import java.net.HttpURLConnection;

import unnamed.ResponseCallback;
import unnamed.DialogHelper;
import unnamed.GsonUtil;
import unnamed.KidsConstants;
import unnamed.MarketHelper;
import unnamed.ProfileStore;
import unnamed.CacheFileUtils;
import unnamed.PreferencesUtils;
import unnamed.ToastUtil;

public class KidsSettingsActivity extends KidsAppActionBarActivity implements
        View.OnClickListener {
    /**
     * Labels loaded from a string array in onCreate; the picker value is an index into this array,
     * and the stored forbid time is matched against these strings.
     */
    String[] forbidTimeOptions;
    LinearLayout pickerLayout;
    TextView forbidTimeText;
    /**
     * Shared by the picker listener, the confirm button and the open handler; it stays 0 when the
     * stored time matches no option.
     */
    int selectedTimeIndex = 0;
    private NumberPicker forbidTimePicker;
    /**
     * Rebuilt for every slide in or out of the picker rather than reused.
     */
    TranslateAnimation slideAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        setTitle("设置");
        forbidTimeOptions = getResources().getStringArray(R.array.b);

        findViewById(R.id.nd).setOnClickListener(this);
        findViewById(R.id.n0).setOnClickListener(this);
        findViewById(R.id.mi).setOnClickListener(this);
        findViewById(R.id.mt).setOnClickListener(this);
        findViewById(R.id.n3).setOnClickListener(this);
        findViewById(R.id.n6).setOnClickListener(this);
        findViewById(R.id.n5).setOnClickListener(this);
        findViewById(R.id.mu).setOnClickListener(this);
        findViewById(R.id.mr).setOnClickListener(this);
        findViewById(R.id.h4).setOnClickListener(this);
        pickerLayout = findViewById(R.id.nk);
        pickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes clicks so they don't reach the views behind the picker.
            }
        });
        forbidTimePicker = findViewById(R.id.h8);
        String forbidTime = ProfileStore.getForbidTime();
        // If several options equal the stored time, the last match wins.
        for (int i = 0; i < forbidTimeOptions.length; i++) {
            if (forbidTime.equals(forbidTimeOptions[i])) selectedTimeIndex = i;
        }
        forbidTimePicker.setDisplayedValues(forbidTimeOptions);
        // Fixes the range at six positions (0 to 5), each of which indexes forbidTimeOptions.
        forbidTimePicker.setMaxValue(5);
        forbidTimePicker.setMinValue(0);
        forbidTimePicker.setValue(selectedTimeIndex);
        forbidTimeText = ((TextView) findViewById(R.id.li));
        // Turning the wheel only moves the index; nothing is saved until the confirm button is
        // pressed.
        forbidTimePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedTimeIndex = newVal;
            }
        });
        // Cancel hides the picker without saving; the next open resets the wheel from the stored
        // value.
        findViewById(R.id.lb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves the panel from its own position down by one full height of itself over 400
                // ms, so it slides out of view; visibility is set to GONE first and the animation
                // then plays the exit.
                slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1f);
                slideAnimation.setDuration(400);
                pickerLayout.setVisibility(View.GONE);
                pickerLayout.startAnimation(slideAnimation);
            }
        });
        findViewById(R.id.lc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the chosen label, resets the already-watched value to 0 and shows the new
                // label in the row.
                PreferencesUtils.putString("kids", "forbid_time", forbidTimeOptions[selectedTimeIndex]);
                ProfileStore.setAlreadyWatch(0);
                forbidTimeText.setText(forbidTimeOptions[selectedTimeIndex]);
                slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1f);
                slideAnimation.setDuration(400);
                pickerLayout.setVisibility(View.GONE);
                pickerLayout.startAnimation(slideAnimation);
            }
        });
        forbidTimeText.setText(forbidTimeOptions[selectedTimeIndex]);
        logoutView = findViewById(R.id.mx);
        accountSafeView = findViewById(R.id.mj);
        // The logout and account-safety rows are shown, and get click listeners, only while user
        // info is stored.
        if (!TextUtils.isEmpty(ProfileStore.getUserInfo())) {
            logoutView.setVisibility(View.VISIBLE);
            accountSafeView.setVisibility(View.VISIBLE);
            logoutView.setOnClickListener(this);
            accountSafeView.setOnClickListener(this);
        } else {
            logoutView.setVisibility(View.GONE);
            accountSafeView.setVisibility(View.GONE);
        }
        TextView aboutView = findViewById(R.id.ma);
        aboutView.setText(KidsConstants.aboutText);
        CheckBox cellularControlCheckBox = findViewById(R.id.az);
        // The cellular switch is stored under "allow" in the "allow_4g" preferences and written
        // directly from isChecked.
        cellularControlCheckBox.setChecked(PreferencesUtils.getBoolean("allow_4g", "allow"));
        cellularControlCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                PreferencesUtils.putBoolean("allow_4g", "allow", isChecked);
                WKData.onEvent(isChecked ? "ops_4g_on" : "ops_4g_off");
            }
        });

        CheckBox audioControlCheckBox = findViewById(R.id.b0);
        audioControlCheckBox.setChecked(ProfileStore.getAudioControl());
        audioControlCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the stored flag instead of writing isChecked; since the box was
                // initialised from the same flag, each change moves both together.
                PreferencesUtils.putBoolean("kids", "audio_control", !ProfileStore.getAudioControl());
                WKData.onEvent(isChecked ? "ops_voice_on" : "ops_voice_off");

            }
        });
        CheckBox protectEyeCheckBox = findViewById(R.id.b1);
        protectEyeCheckBox.setChecked(ProfileStore.getProtectEye());
        protectEyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.putBoolean("kids", "protect_eye", !ProfileStore.getProtectEye());
                // Eye protection also refreshes the banner through the inherited updateBanner
                // after the flag is written.
                updateBanner();
                WKData.onEvent(isChecked ? "ops_eye_on" : "ops_eye_off");

            }
        });
        WKData.onEvent("enter_settings");
        // Ask for feedback at most once every five days.
        long lastEnterTime = PreferencesUtils.getLong("feedback_score", "in_settings");
        // The first visit only records the time. Later visits show the feedback dialog once more
        // than 432,000,000 ms (five days) have passed, then record the time again; for example, a
        // visit six days after the recorded one shows the dialog.
        if (lastEnterTime == 0) ProfileStore.setFeedbackScore(System.currentTimeMillis());
        else {
            if (System.currentTimeMillis() - lastEnterTime > 1000 * 60 * 60 * 24 * 5) {
                ProfileStore.setFeedbackScore(System.currentTimeMillis());
                DialogHelper.showFeedbackDialog(this);
                WKData.onEvent("pop_insettings");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same slide-down hide as the cancel button, without saving.
            case R.id.h4:
                slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1f);
                slideAnimation.setDuration(400);
                pickerLayout.setVisibility(View.GONE);
                pickerLayout.startAnimation(slideAnimation);
                break;
            case R.id.nd:
                // Sends the current version code; the answer arrives asynchronously in
                // updateCallback.
                CacheFileUtils.checkUpdate((long) KidsConstants.versionCode, updateCallback);
                break;
            case R.id.mi:
                Intent intent = new Intent(this, KidsWebViewActivity.class);
                intent.putExtra("AUTO_TITLE",false);
                intent.putExtra("url","https://static.kidsvideo.example/about/about.html");
                startActivity(intent);
                break;
            case R.id.n0:
                intent = new Intent(this, KidsWebViewActivity.class);
                intent.putExtra("url","http://static.kidsvideo.example/user/kids_user.html");
                intent.putExtra("AUTO_TITLE",false);
                startActivity(intent);
                break;
            case R.id.n5:
                intent = new Intent(this, KidsWebViewActivity.class);
                intent.putExtra("url","https://static.kidsvideo.example/user/kids_user_s.html");
                intent.putExtra("AUTO_TITLE",false);
                startActivity(intent);
                break;
            case R.id.n3:
                MarketHelper.openAppMarket();
                break;
            case R.id.n6:
                DialogHelper.showSimpleDialog(KidsSettingsActivity.this);
                break;
            case R.id.mu:
                startActivity(new Intent(KidsSettingsActivity.this, KidsForbidTimeActivity.class));
                break;
            case R.id.mr:
                WKData.onEvent("ops_watch_time_long");
                // Re-syncs the wheel from the stored value so changes from an abandoned earlier
                // opening are dropped.
                String forbidTime = ProfileStore.getForbidTime();
                for (int i = 0; i < forbidTimeOptions.length; i++) {
                    if (forbidTime.equals(forbidTimeOptions[i])) selectedTimeIndex = i;
                }
                forbidTimePicker.setValue(selectedTimeIndex);
                // Reverse of the hide animation: the panel starts one height below its place and
                // slides up over 400 ms.
                slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0f);
                slideAnimation.setDuration(400);
                pickerLayout.setVisibility(View.VISIBLE);
                pickerLayout.startAnimation(slideAnimation);
                break;
            case R.id.mt:
                intent = new Intent(this, KidsWebViewActivity.class);
                intent.putExtra("AUTO_TITLE",false);
                intent.putExtra("url", "https://wj.qq.com/s2/3047093/7f47/");
                startActivity(intent);
                break;

            case R.id.mx:
                // Logout clears the stored user info and closes the screen.
                ProfileStore.setUserInfo("");
                finish();
                break;
            case R.id.mj:
                // Request code 100; the result is handled in onActivityResult.
                startActivityForResult(new Intent(this, KidsAccountSafeActivity.class), 100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code: result 100 clears the user info and
        // finishes, the same as logout.
        if (resultCode == 100) {
            ProfileStore.setUserInfo("");
            finish();
        }
    }

    private View logoutView;
    private View accountSafeView;
    /**
     * Called with an HTTP status and a string that holds the JSON response body; statuses other
     * than 200 are ignored, and so are results that arrive while the screen is finishing.
     */
    ResponseCallback updateCallback = new ResponseCallback() {
        @Override
        public void onUiResult(int errorCode, final String errorMsg) {
            if (isFinishing()) {
                return;
            }
            if (errorCode == HttpURLConnection.HTTP_OK) {
                NewVersionBean bean = GsonUtil.fromJson(errorMsg, NewVersionBean.class);
                // A body that fails to parse, or that has no "res" part, is dropped without any
                // message.
                if (bean == null || bean.getRes() == null) {
                    return;
                }
                final NewVersionBean.ResBean res = bean.getRes();
                // An empty APK URL means no newer version, which is reported with a short toast.
                if (TextUtils.isEmpty(res.getApkUrl())) {
                    ToastUtil.showShort("当前已是最新版本");
                    return;
                }
                // Shows the version description; the last argument passes the inverse of the
                // force-update flag.
                DialogHelper.showConfirmDialog(KidsSettingsActivity.this, res.getDes(), new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri apkUri = Uri.parse(res.getApkUrl());
                        intent.setData(apkUri);
                        // resolveActivity is checked first so that a URL no app can open gives a
                        // toast instead of an exception; the chooser lets the user pick a
                        // downloader.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(Intent.createChooser(intent, "请选择下载器"));
                        } else {
                            Toast.makeText(getApplicationContext(),"没有匹配的程序",Toast.LENGTH_SHORT).show();

                        }
                    }
                }, !res.isForceUpdate());
            }
        }
    };


}
