/*
 * Sends the push SDK's EVENT broadcast the way the push process does. The test checks that the app
 * stores the id under push/clientId and reports it exactly once. pushReports counts both the
 * reports the stub received and those still queued as sticky files, so the count does not depend
 * on when the sticky sender ran.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elbebex.push.support.AesCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import unnamed.AppConfig;
import unnamed.PreferencesUtils;
import unnamed.StickyRequestManager;

@RunWith(RobolectricTestRunner.class)
public class PushEventTest extends AppWithStubs {

    /** The EVENT broadcast as the push process sends it. */
    static void sendEvent(String json) throws Exception {
        Intent event = new Intent("com.elbebex.push.action.EVENT").setPackage("com.quararex.kids");
        // The JSON is URL-encoded as UTF-8, then encrypted with the event key and IV into the _bd
        // extra; setPackage keeps the broadcast within the app's package.
        event.putExtra("_bd", AesCipher.encrypt(URLEncoder.encode(json, "UTF-8"), AesCipher.EVENT_KEY, AesCipher.EVENT_IV));
        RuntimeEnvironment.getApplication().sendBroadcast(event);
    }

    /** The id's reports: those the stub received and those still waiting as sticky files. */
    static int pushReports() throws Exception {
        int n = 0;
        for (String report : AppRun.stub.reports) {
            // Each received report that contains pushId=123456789 counts once.
            n += report.contains("pushId=123456789") ? 1 : 0;
        }
        // Sticky files whose names start with kids_sticky are read whole and counted when they
        // contain the id.
        for (File file : StickyRequestManager.stickyDir.listFiles((dir, name) -> name.startsWith("kids_sticky"))) {
            n += new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("123456789") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aNewPushIdIsStoredAndReportedOnce() throws Exception {
        // the start's device registration ends by reporting the push id it has (none yet)
        for (int i = 0; i < 100 && AppConfig.dhid.isEmpty(); i++) {
            // Up to 100 settles, stopping as soon as dhid is set.
            AppRun.settle(1);
        }
        AppRun.settle(5); // the report that follows the dhid
        // The first event brings a new id, so exactly one report must exist after the sticky
        // sender has run. The identical second event must add none, so the count stays 1.
        sendEvent("{\"a\":1,\"b\":\"123456789\"}");
        AppRun.settle(65); // the start's sticky sender runs after 5 s
        assertEquals("123456789", PreferencesUtils.getString("push", "clientId", null));
        assertEquals(1, pushReports());

        sendEvent("{\"a\":1,\"b\":\"123456789\"}");
        AppRun.settle(5);
        assertEquals(1, pushReports());
    }
}
