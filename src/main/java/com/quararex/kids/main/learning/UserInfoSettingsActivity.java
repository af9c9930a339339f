/*
 * Shows the user's account details and local child-profile fields. onCreate fills the account rows
 * (avatar, name, gender, province) from the stored user-info JSON, but only when some is stored.
 * updateProfileView fills the gender and birthday rows from the "profile" preferences, and runs on
 * create and again after the date picker closes. Of the six rows with click listeners, only the
 * two date rows do anything.
 */
package com.quararex.kids.main.learning;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbebex.push.common.utils.JSONUtil;
import com.quararex.kids.R;
import com.quararex.kids.garririo.activity.KidsAppActionBarActivity;

import org.json.JSONObject;

import unnamed.DialogHelper;
import unnamed.DensityUtil;
import unnamed.DrawableRequestManager;
import unnamed.ProfileStore;
import unnamed.PreferencesUtils;

public class UserInfoSettingsActivity extends KidsAppActionBarActivity implements View.OnClickListener {
    private TextView genderText;
    private TextView birthdayText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);
        setTitle("个人信息");


        findViewById(R.id.dy).setOnClickListener(this);
        findViewById(R.id.dz).setOnClickListener(this);
        findViewById(R.id.e0).setOnClickListener(this);
        findViewById(R.id.e1).setOnClickListener(this);
        findViewById(R.id.e2).setOnClickListener(this);
        findViewById(R.id.e3).setOnClickListener(this);


        ImageView avatarView = findViewById(R.id.e5);
        TextView nameView = findViewById(R.id.ln);
        TextView genderView = findViewById(R.id.lj);
        TextView provinceView = findViewById(R.id.lr);
        genderText = findViewById(R.id.l8);
        birthdayText = findViewById(R.id.l7);
        String userInfo = ProfileStore.getUserInfo();
        // The account rows are filled only when a user is stored; the local profile rows always.
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                // getString and getInt throw when a key is missing or of the wrong type. The
                // exception is caught below, so rows set before the failure keep their new values
                // and later rows stay unchanged.
                JSONObject userInfoJson = JSONUtil.getJSONObject(ProfileStore.getUserInfo());
                ((DrawableRequestManager) Glide.with(this))
                        .load(userInfoJson.getString("avatar"))
                        .transform(new Transformation[]{new RoundedCorners(DensityUtil.dpToPx(60.0F)), new CenterCrop()})
                        .into(avatarView);
                nameView.setText(userInfoJson.getString("name"));
                // A gender of 1 shows male and any other value shows female, unlike the profile
                // row below, which leaves other values blank.
                genderView.setText(userInfoJson.getInt("gender") == 1 ? "男" : "女");
                provinceView.setText(userInfoJson.getString("province"));
            } catch (Exception e) {
                // Malformed user info: leave the fields as they are.
            }

        }
        this.updateProfileView();
    }

    /**
     * Reads the profile preferences again on each call. Gender 1 or 2 gives a label, and any other
     * value gives an empty row. Month and day values under 10 get a leading zero, so year 2015,
     * month 3, day 7 gives "2015-03-07", while month 12 is printed as is.
     */
    private void updateProfileView() {
        String gender = "";
        if (PreferencesUtils.getInt("profile", "gender") == 1) gender = "男";
        else if (PreferencesUtils.getInt("profile", "gender") == 2) gender = "女";
        genderText.setText(gender);
        String birthday = PreferencesUtils.getInt("profile", "year") + "-" +
                (PreferencesUtils.getInt("profile", "month") < 10
                        ? ("0" + PreferencesUtils.getInt("profile", "month"))
                        : PreferencesUtils.getInt("profile", "month")) + "-" +
                (PreferencesUtils.getInt("profile", "day") < 10
                        ? ("0" + PreferencesUtils.getInt("profile", "day"))
                        : PreferencesUtils.getInt("profile", "day"));
        birthdayText.setText(birthday);

    }

    @Override
    public void onClick(View v) {
        // The first four rows are registered in onCreate but have no action here.
        switch (v.getId()) {
            case R.id.dy:
                break;
            case R.id.dz:
                break;
            case R.id.e0:
                break;
            case R.id.e1:
                break;
            case R.id.e2:
            // Both date rows open the same picker. On dismiss, however it is closed, the profile
            // rows are re-read from the preferences.
            case R.id.e3:
                DialogHelper.showDatePicker(UserInfoSettingsActivity.this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateProfileView();
                    }
                });
                break;
        }
    }
}
