/*
 * Reaches settings the way a parent would and checks that a chosen watch time is both saved and
 * enforced by the player. openSettings is shared with other tests: it clicks the fourth
 * bottom-navigation item, clicks fi, answers the sum dialog through
 * VideoLimitTest.answerParentCheck, and launches the KidsSettingsActivity that was started. The
 * test then reads the player's private remainingTime field by reflection.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quararex.kids.ellerix.BaseVideoPlayerActivity;
import com.quararex.kids.jalsalix.video.KidsVideoPlayerActivity;
import com.quararex.kids.main.MainActivity;
import com.quararex.kids.main.learning.KidsSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import unnamed.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppWithStubs {

    /** Settings as a parent opens them: the profile section's settings icon, then the parent check. */
    static KidsSettingsActivity openSettings() throws Exception {
        AppRun.network(true);
        MainActivity home = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ((BottomNavigationMenuView) ((BottomNavigationView) home.findViewById(R.id.gi)).getChildAt(0)).getChildAt(3).performClick();
        AppRun.settle(10);
        home.findViewById(R.id.fi).performClick();
        VideoLimitTest.answerParentCheck();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KidsSettingsActivity.class.getName(), intent.getComponent().getClassName());
        return AppRun.launch(KidsSettingsActivity.class, intent);
    }

    @Test
    public void theChosenWatchTimeIsWhatThePlayerThenAllows() throws Exception {
        // A used time of 300 set beforehand lets the test see that confirming a choice resets it
        // to 0.
        PreferencesUtils.putInt("kids", "already_watch", 300);
        KidsSettingsActivity settings = openSettings();
        settings.findViewById(R.id.mr).performClick();
        NumberPicker picker = settings.findViewById(R.id.h8);
        // The picker's listener is called directly with new value 1 because NumberPicker.setValue
        // does not notify listeners, and value 1 is the choice that saves 20分钟.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, picker.getValue(), 1);
        settings.findViewById(R.id.lc).performClick();
        assertEquals("20分钟", PreferencesUtils.getString("kids", "forbid_time", ""));
        assertEquals("the choice resets the used time", 0, PreferencesUtils.getInt("kids", "already_watch"));
        assertEquals("20分钟", ((TextView) settings.findViewById(R.id.li)).getText().toString());

        KidsVideoPlayerActivity player = VideoPlayerTest.openVideo("两只老虎 动画");
        // The bound reads remainingTime as seconds: at most 20 * 60 = 1200, and above 1190 so that
        // a few seconds played while openVideo settles still pass.
        Field remaining = BaseVideoPlayerActivity.class.getDeclaredField("remainingTime");
        remaining.setAccessible(true);
        assertTrue("20 minutes, less what has played", remaining.getInt(player) > 20 * 60 - 10 && remaining.getInt(player) <= 20 * 60);
    }
}
