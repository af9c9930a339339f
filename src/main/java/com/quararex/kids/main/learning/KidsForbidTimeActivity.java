/*
 * Lets the user set a night window and a nap window during which watching is blocked, and stores
 * each as JSON through ProfileStore. onCreate wires the views, loads both configs or their
 * defaults, and renders them with refreshViews. Tapping a time row while its window is enabled
 * sets pickerTarget, fills the shared NumberPicker with that row's options, and slides the panel
 * up. The panel's confirm button writes the option at selectedIndex into the field that
 * pickerTarget names, checks nap order, saves both configs, hides the panel and refreshes.
 * Toggling a checkbox saves only that window.
 */
package com.quararex.kids.main.learning;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.kids.R;
import android.widget.NumberPicker;
import com.quararex.kids.garririo.activity.KidsAppActionBarActivity;
import com.wifi.openapi.data.WKData;

import unnamed.GsonUtil;
import unnamed.TaskInfo;
import unnamed.ToastUtil;
import unnamed.ProfileStore;

/**
 * Edits two no-watching windows, night and nap. Each is a TaskInfo where name holds the start
 * time, path the end time and active the enabled flag. Both are saved as JSON through ProfileStore.
 */
public class KidsForbidTimeActivity extends KidsAppActionBarActivity implements View.OnClickListener {

    private CheckBox nightCheckBox;
    private TextView nightStartText;
    private TextView nightEndText;
    private CheckBox napCheckBox;
    private TextView napStartText;
    private TextView napEndText;
    private LinearLayout pickerPanel;
    private NumberPicker picker;
    /**
     * Option lists shown in the picker. A saved time that matches none of them makes the picker
     * open at index 0.
     */
    String[] nightStartOptions = new String[]{"20:00", "20:30", "21:00", "21:30",
            "22:00", "22:30", "23:00", "23:30", "00:00"};
    String[] nightEndOptions = new String[]{"05:00", "05:30", "06:00", "06:30",
            "07:00", "07:30", "08:00", "08:30", "09:00"};
    String[] napStartOptions = new String[]{"11:30", "12:00", "12:30", "13:00",
            "13:30", "14:00", "14:30", "15:00"};
    String[] napEndOptions = new String[]{"12:30", "13:00", "13:30", "14:00",
            "14:30", "15:00", "15:30", "16:00"};
    /**
     * Built in onCreate from saved JSON or from hard-coded defaults, before the user can trigger
     * any listener that reads them.
     */
    TaskInfo nightConfig;
    TaskInfo napConfig;
    /**
     * Which field confirm writes: 0 is night start, 1 night end, 2 nap start and 3 nap end. It is
     * -1 until a row is first tapped, and confirm's switch passes over that value to the save
     * step.
     */
    int pickerTarget = -1;
    /**
     * Index last reported by the picker's value-change listener. Confirm reads the option at this
     * index from the array that pickerTarget selects.
     */
    int selectedIndex = 0;
    /**
     * Nap times parsed to HHMM integers for the order check in the confirm handler.
     */
    int startMinutes;
    int endMinutes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);
        setTitle("禁止观看时间");
        // The four time rows (g4 and g6 for night start and end, g5 and g7 for nap start and end)
        // and h4 all route to onClick.
        findViewById(R.id.g4).setOnClickListener(this);
        findViewById(R.id.g6).setOnClickListener(this);
        nightCheckBox = findViewById(R.id.b2);
        nightStartText = findViewById(R.id.lx);
        nightEndText = findViewById(R.id.m8);
        napCheckBox = findViewById(R.id.b3);
        findViewById(R.id.g5).setOnClickListener(this);
        findViewById(R.id.h4).setOnClickListener(this);
        findViewById(R.id.g7).setOnClickListener(this);
        napStartText = findViewById(R.id.ly);
        napEndText = findViewById(R.id.m9);
        // Panel holding the NumberPicker with its confirm (lc) and cancel (lb) buttons. It slides
        // in over the screen.
        pickerPanel = findViewById(R.id.nk);
        // Consumes clicks so they do not reach the views behind the panel
        pickerPanel.setOnClickListener( new View.OnClickListener() {
            @Override
            public final void onClick(View v) {}
        });
        picker = findViewById(R.id.h8);
        ((TextView) findViewById(R.id.lw)).setText("睡觉时间");
        // Cancel hides the panel without touching either config.
        findViewById(R.id.lb).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                hideTimePicker();
            }
        });
        // Applies the picked option to the target field, then persists both configs even though at
        // most one has changed.
        findViewById(R.id.lc).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                switch (pickerTarget) {
                    case 0:
                        nightConfig.name = nightStartOptions[selectedIndex];
                        break;
                    case 1:
                        nightConfig.path = nightEndOptions[selectedIndex];
                        break;
                    case 2:
                        // Drops the colon so that "13:00" compares as 1300. HHMM integers keep
                        // time order within a single day, and both nap lists stay within one day.
                        startMinutes = Integer.parseInt(napStartOptions[selectedIndex].replace(":", ""));
                        endMinutes = -1;
                        if (!TextUtils.isEmpty(napConfig.path)) {
                            endMinutes = Integer.parseInt(napConfig.path.replace(":", ""));
                        }
                        // Rejects a start at or after the saved end. For example, picking 13:00
                        // with an end of 12:30 gives 1300 - 1230 = 70 >= 0, so a toast shows and
                        // the panel stays open with nothing saved. An empty end skips the check.
                        if (endMinutes != -1 && startMinutes - endMinutes >= 0) {
                            ToastUtil.showLong("起床时间不能早于睡觉时间");
                            return;
                        }
                        napConfig.name = napStartOptions[selectedIndex];
                        break;
                    case 3:
                        // Mirrors the start case: the new end is compared with the saved start,
                        // and equal times are rejected too, since 1400 - 1400 = 0.
                        endMinutes = Integer.parseInt(napEndOptions[selectedIndex].replace(":", ""));
                        startMinutes = -1;
                        if (!TextUtils.isEmpty(napConfig.name)) {
                            startMinutes = Integer.parseInt(napConfig.name.replace(":", ""));
                        }
                        if (startMinutes != -1 && startMinutes - endMinutes >= 0) {
                            ToastUtil.showLong("起床时间不能早于睡觉时间");
                            return;
                        }
                        napConfig.path = napEndOptions[selectedIndex];
                        break;
                    default:
                        break;
                }
                ProfileStore.setNightTime(GsonUtil.toJson(nightConfig));
                ProfileStore.setNoonTime(GsonUtil.toJson(napConfig));
                hideTimePicker();
                refreshViews();
            }
        });
        // A missing or empty saved value falls back to 21:30 to 06:30 for night, and to 12:30 to
        // 14:00 for the nap below.
        if (!TextUtils.isEmpty(ProfileStore.getNightTime())) {
            this.nightConfig = GsonUtil.fromJson(ProfileStore.getNightTime(), TaskInfo.class);
        } else {
            this.nightConfig = new TaskInfo();
            nightConfig.name = "21:30";
            nightConfig.path = "06:30";
        }
        if (!TextUtils.isEmpty(ProfileStore.getNoonTime())) {
            this.napConfig = GsonUtil.fromJson(ProfileStore.getNoonTime(), TaskInfo.class);
        } else {
            this.napConfig = new TaskInfo();
            napConfig.name = "12:30";
            napConfig.path = "14:00";
        }
        // Each toggle saves only its own window and logs an event when switched on. refreshViews
        // then sets the same checked state again, and a CompoundButton does not call its listener
        // when the state is unchanged.
        nightCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nightConfig.active = isChecked;
                refreshViews();
                ProfileStore.setNightTime(GsonUtil.toJson(nightConfig));
                if (isChecked) {
                    WKData.onEvent("ops_forbid_time");
                }
            }
        });
        napCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                napConfig.active = isChecked;
                refreshViews();
                ProfileStore.setNoonTime(GsonUtil.toJson(napConfig));
                if (isChecked) {
                    WKData.onEvent("ops_forbid_time");
                }
            }
        });
        // Records the scrolled index. Confirm reads selectedIndex rather than asking the picker
        // for its value.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public final void onValueChange(NumberPicker numberPicker, int oldVal, int newval) {
                selectedIndex = newval;
            }
        });
        // Initial render from the loaded configs. The screen-entry event is logged once per
        // creation.
        refreshViews();
        WKData.onEvent("set_watch_time");
    }

    /**
     * Copies each config into its text views and checkbox and colors the times by the active flag.
     * A window whose config is null is skipped.
     */
    final void refreshViews() {
        if (nightConfig != null) {
            nightStartText.setText(nightConfig.name);
            nightEndText.setText(nightConfig.path);
            nightCheckBox.setChecked(nightConfig.active);
            nightStartText.setTextColor(Color.parseColor(nightConfig.active ? "#FF7E00" : "#BCB1AF"));
            nightEndText.setTextColor(Color.parseColor(nightConfig.active ? "#FF7E00" : "#BCB1AF"));
        }
        if (napConfig != null) {
            napStartText.setText(napConfig.name);
            napEndText.setText(napConfig.path);
            napCheckBox.setChecked(napConfig.active);
            napStartText.setTextColor(Color.parseColor(napConfig.active ? "#FF7E00" : "#BCB1AF"));
            napEndText.setTextColor(Color.parseColor(napConfig.active ? "#FF7E00" : "#BCB1AF"));
        }
    }

    /**
     * Time rows open the picker only while their window is enabled. A tap on a disabled row
     * reaches break and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g4:
                if (nightConfig.active) {
                    pickerTarget = 0;
                    // Options are set before the range. The loop selects the saved time, or 0 when
                    // nothing matches; for example, a saved 21:30 selects index 3.
                    picker.setDisplayedValues(nightStartOptions);
                    picker.setMaxValue(nightStartOptions.length - 1);
                    picker.setMinValue(0);
                    int index = 0;
                    if (!TextUtils.isEmpty(nightConfig.name)) {
                        for (int i = 0; i < nightStartOptions.length; i++) {
                            if (TextUtils.equals(nightConfig.name, nightStartOptions[i])) {
                                index = i;
                            }
                        }
                    }
                    picker.setValue(index);
                    showTimePicker();
                    return;
                }
                break;
            // Nap start follows the same steps as night start, with target 2 and the nap start
            // list.
            case R.id.g5:
                if (napConfig.active) {
                    pickerTarget = 2;
                    picker.setDisplayedValues(napStartOptions);
                    picker.setMaxValue(napStartOptions.length - 1);
                    picker.setMinValue(0);
                    int index = 0;
                    if (!TextUtils.isEmpty(napConfig.name)) {
                        for (int i = 0; i < napStartOptions.length; i++) {
                            if (TextUtils.equals(napConfig.name, napStartOptions[i])) {
                                index = i;
                            }
                        }
                    }
                    picker.setValue(index);
                    showTimePicker();
                    return;
                }
                break;
            // Night end follows the same steps, with target 1, matching against path in the night
            // end list.
            case R.id.g6:
                if (nightConfig.active) {
                    pickerTarget = 1;
                    picker.setDisplayedValues(nightEndOptions);
                    picker.setMaxValue(nightEndOptions.length - 1);
                    picker.setMinValue(0);
                    int index = 0;
                    if (!TextUtils.isEmpty(nightConfig.path)) {
                        for (int i = 0; i < nightEndOptions.length; i++) {
                            if (TextUtils.equals(nightConfig.path, nightEndOptions[i])) {
                                index = i;
                            }
                        }
                    }
                    picker.setValue(index);
                    showTimePicker();
                    return;
                }
                break;
            // Nap end follows the same steps, with target 3, matching against path in the nap end
            // list.
            case R.id.g7:
                if (napConfig.active) {
                    pickerTarget = 3;
                    picker.setDisplayedValues(napEndOptions);
                    picker.setMaxValue(napEndOptions.length - 1);
                    picker.setMinValue(0);
                    int index = 0;
                    if (!TextUtils.isEmpty(napConfig.path)) {
                        for (int i = 0; i < napEndOptions.length; i++) {
                            if (TextUtils.equals(napConfig.path, napEndOptions[i])) {
                                index = i;
                            }
                        }
                    }
                    picker.setValue(index);
                    showTimePicker();
                    return;
                }
                break;
            case R.id.h4:
                hideTimePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Slides the panel up from one panel height below its resting place over 400 ms. It is made
     * visible first so that the motion can be seen.
     */
    private void showTimePicker() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(400L);
        pickerPanel.setVisibility(View.VISIBLE);
        pickerPanel.startAnimation(mHiddenAction);
    }

    /**
     * Reverse slide. The panel is set GONE only when the animation ends, so it stays visible while
     * moving down.
     */
    final void hideTimePicker() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(400L);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                pickerPanel.setVisibility(View.GONE);
            }
        });
        pickerPanel.startAnimation(mHiddenAction);
    }

    /**
     * Sets result 101 before the normal back handling finishes the activity, so the caller
     * receives that code.
     */
    @Override
    public void onBackPressed() {
        setResult(101);
        super.onBackPressed();
    }
}
