package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.quararex.kids.main.learning.KidsAccountSafeActivity;
import com.quararex.kids.main.learning.KidsSettingsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.NameHolder;
import unnamed.ProfileStore;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppWithStubs {

    @Test
    public void signInShowsTheAccountAndLogOutOrDeleteClearsIt() throws Exception {
        KidsSettingsActivity settings = SettingsTest.openSettings();
        assertEquals("no account yet", View.GONE, settings.findViewById(R.id.mx).getVisibility());
        settings.finish();

        // WeChat's answer to the sign-in carries the auth code; the account service gives the user
        EventBus.getDefault().post(new NameHolder("code42"));
        AppRun.settle(20);
        assertTrue(ProfileStore.getUserInfo(), ProfileStore.getUserInfo().contains("家长code42"));

        settings = SettingsTest.openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.mj).getVisibility());
        settings.findViewById(R.id.mj).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        KidsAccountSafeActivity delete = AppRun.launch(KidsAccountSafeActivity.class, intent);
        ((CheckBox) delete.findViewById(R.id.ay)).setChecked(true);
        delete.findViewById(R.id.lf).performClick();
        assertEquals(100, shadowOf(delete).getResultCode());
        shadowOf(settings).receiveResult(intent, 100, null);
        assertEquals("", ProfileStore.getUserInfo());
        assertTrue(settings.isFinishing());

        EventBus.getDefault().post(new NameHolder("code43"));
        AppRun.settle(20);
        settings = SettingsTest.openSettings();
        settings.findViewById(R.id.mx).performClick();
        assertEquals("logging out clears it", "", ProfileStore.getUserInfo());
    }
}
