/*
 * Hands a push message in through the content provider instead of the channel. The encrypted
 * message is passed as the selection of a query on the rec_msg path, with _c_d_m_ as the sort
 * order. The reply's first column must be 0. The provider must have started PushService with
 * s_i_k_type 6, carrying the same encrypted text in its message extra. Running that start must
 * deliver the tMessage text to Events.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.elbebex.push.component.service.PushService;
import com.elbebex.push.support.AesCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class PushProviderTest extends AppWithStubs {

    @Test
    public void aMessageHandedInThroughTheProviderReachesTheApp() throws Exception {
        PushMessageTest.Events events = new PushMessageTest.Events();
        RuntimeEnvironment.getApplication().registerReceiver(events, new IntentFilter("com.elbebex.push.action.EVENT"));
        // Encoded the same way as sendEvent: URL-encoded UTF-8 JSON, encrypted with the event key
        // and IV.
        String forwarded = AesCipher.encrypt(URLEncoder.encode("{\"requestId\":\"f1\",\"sequence\":5,\"sequenceType\":1,"
                + "\"messageType\":1,\"transfer\":{\"tAction\":\"open\",\"tMessage\":\"handed in\"}}", "UTF-8"),
                AesCipher.EVENT_KEY, AesCipher.EVENT_IV);
        Cursor reply = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.quararex.kids.push.provider/rec_msg"), null, forwarded, null, "_c_d_m_");
        assertTrue(reply.moveToFirst());
        assertEquals("0", reply.getString(0));
        // The provider's start is only recorded here, not run.
        Intent service = PushStartTest.nextService();
        assertEquals(PushService.class.getName(), service.getComponent().getClassName());
        assertEquals(6, service.getIntExtra("s_i_k_type", 0));
        assertEquals(forwarded, service.getStringExtra("message"));

        // The test builds and starts the service itself with the recorded intent, so the message
        // is processed inside the test.
        Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
        PushMessageTest.waitFor(events.seen, "message handed in");
    }
}
