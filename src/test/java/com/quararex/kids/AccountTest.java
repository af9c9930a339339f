/*
 * Drives WeChat sign-in end to end against the stub: a cancelled answer, a good one and a failing
 * one, then deleting the account from settings and, after signing in again, logging out.
 * ProfileStore.getUserInfo is the state every step checks, with an empty string meaning nobody is
 * signed in. weChatAnswers plays WeChat's side by launching WXEntryActivity with a serialised
 * SendAuth.Resp.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.CheckBox;

import com.quararex.kids.main.MainActivity;
import com.quararex.kids.main.learning.KidsAccountSafeActivity;
import com.quararex.kids.main.learning.KidsSettingsActivity;
import com.quararex.kids.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ProfileStore;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppWithStubs {

    /** WeChat's part: it answers the sign-in by starting the app's WXEntryActivity with the SDK's message fields. */
    private static void weChatAnswers(int errCode, String code) throws InterruptedException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle reply = new Bundle();
        // toBundle serialises the response into the bundle that becomes the intent's extras.
        resp.toBundle(reply);
        String content = "weixin://sendresp", from = "com.tencent.mm";
        Intent intent = new Intent().putExtras(reply)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", from)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, from));
        // launch also settles 20 rounds, so the sign-in's background work has time to run.
        AppRun.launch(WXEntryActivity.class, intent);
    }

    @Test
    public void signInShowsTheAccountAndLogOutOrDeleteClearsIt() throws Exception {
        AppRun.network(true);
        MainActivity home = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ((BottomNavigationMenuView) ((BottomNavigationView) home.findViewById(R.id.gi)).getChildAt(0)).getChildAt(3).performClick();
        // Gives the tab opened by tapping the fourth bottom-nav item (index 3) time to load.
        AppRun.settle(10);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // An ERR_USER_CANCEL answer with no code must leave the stored profile empty.
        assertEquals("a cancelled sign-in signs nobody in", "", ProfileStore.getUserInfo());

        // WeChat's answer carries the auth code; the account service gives the user
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "code42");
        // After the code42 sign-in, both the profile and the tab's pager must show 家长code42.
        AppRun.settle(20);
        assertTrue(ProfileStore.getUserInfo(), ProfileStore.getUserInfo().contains("家长code42"));
        assertNotNull("the downloads tab shows the name", HomeScreenTest.findText(home.findViewById(R.id.nm), "家长code42"));
        // Pointing the app at a port where nothing listens makes the next sign-in's request fail.
        System.setProperty("kids.server", "http://127.0.0.1:9");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "code41");
        AppRun.settle(20);
        // Restored before the assertion so that the deletion and the later sign-in reach the stub
        // again.
        System.setProperty("kids.server", AppRun.stub.base());
        assertTrue("a sign-in that fails keeps the account", ProfileStore.getUserInfo().contains("家长code42"));

        KidsSettingsActivity settings = SettingsTest.openSettings();
        // mj must be visible while someone is signed in; clicking it starts the activity captured
        // next.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.mj).getVisibility());
        settings.findViewById(R.id.mj).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        KidsAccountSafeActivity delete = AppRun.launch(KidsAccountSafeActivity.class, intent);
        ((CheckBox) delete.findViewById(R.id.ay)).setChecked(true);
        // The checkbox is ticked first; then clicking lf sets result code 100.
        delete.findViewById(R.id.lf).performClick();
        assertEquals(100, shadowOf(delete).getResultCode());
        // The result is handed back to settings explicitly with receiveResult; settings then
        // clears the profile and finishes.
        shadowOf(settings).receiveResult(intent, 100, null);
        assertEquals("", ProfileStore.getUserInfo());
        assertTrue(settings.isFinishing());

        // Signing in again gives the log-out check a profile to clear.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "code43");
        AppRun.settle(20);
        settings = SettingsTest.openSettings();
        settings.findViewById(R.id.mx).performClick();
        assertEquals("logging out clears it", "", ProfileStore.getUserInfo());
    }
}
