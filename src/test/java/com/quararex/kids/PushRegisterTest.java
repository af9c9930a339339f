/*
 * connectPush, which the other push tests share, brings PushService up connected and returns the
 * stored push id. It turns the network on, moves the clock past 60 s, sets a fixed ANDROID_ID,
 * starts the service with startPush, then polls push/clientId. The test checks for a /push/login
 * request, one registration on the channel and an id of nine or more digits.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.elbebex.push.component.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class PushRegisterTest extends AppWithStubs {

    /** The push process as the start asks for it, connected: returns the push id the app was told. */
    static String connectPush() throws Exception {
        AppRun.network(true);
        // a device up for more than the login's 60-second throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // startPush comes from AppWithStubs; create and startCommand run the service inside the
        // test.
        Robolectric.buildService(PushService.class, startPush).create().startCommand(0, 1);
        String pushId = null;
        // Polls up to 100 settles; if no id is ever stored it returns null, and callers' checks
        // then fail.
        for (int i = 0; i < 100 && pushId == null; i++) {
            AppRun.settle(1);
            pushId = PreferencesUtils.getString("push", "clientId", null);
        }
        return pushId;
    }

    @Test
    public void registrationGivesTheAppItsPushId() throws Exception {
        String pushId = connectPush();
        assertTrue(AppRun.stub.requests.toString(), AppRun.stub.requests.toString().contains("/push/login"));
        assertEquals(1, AppRun.stub.push.registrations());
        // The pattern accepts nine or more digits and nothing else.
        assertTrue(pushId, pushId.matches("\\d{9,}"));
    }
}
