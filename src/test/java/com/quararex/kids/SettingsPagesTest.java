/*
 * Opens the settings screen through SettingsTest.openSettings and checks three entries. mi starts
 * KidsWebViewActivity, whose WebView nr loads the about page under AppRun.stub.base(). nd's
 * version check toasts that the app is current, and n3 toasts that no market app is installed.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quararex.kids.garririo.activity.KidsWebViewActivity;
import com.quararex.kids.main.learning.KidsSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest extends AppWithStubs {

    @Test
    public void aboutPageComesFromTheStaticServerAndTheVersionAndMarketAnswer() throws Exception {
        KidsSettingsActivity settings = SettingsTest.openSettings();
        settings.findViewById(R.id.mi).performClick();
        // The about entry only starts an intent, and the page loads only once the test launches
        // KidsWebViewActivity with that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        KidsWebViewActivity page = AppRun.launch(KidsWebViewActivity.class, intent);
        assertEquals(AppRun.stub.base() + "/about/about.html",
                shadowOf((WebView) page.findViewById(R.id.nr)).getLastLoadedUrl());

        settings.findViewById(R.id.nd).performClick();
        AppRun.settle(20);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.n3).performClick();
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
    }
}
