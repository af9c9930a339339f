package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elbebex.push.component.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushProviderTest extends AppWithStubs {

    @Test
    public void aMessageHandedInThroughTheProviderStartsThePushService() {
        Cursor reply = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.quararex.kids.push.provider/rec_msg"), null, "{\"m\":1}", null, "_c_d_m_");
        assertTrue(reply.moveToFirst());
        assertEquals("0", reply.getString(0));
        Intent service = PushStartTest.nextService();
        assertEquals(PushService.class.getName(), service.getComponent().getClassName());
        assertEquals(6, service.getIntExtra("s_i_k_type", 0));
        assertEquals("{\"m\":1}", service.getStringExtra("message"));
    }
}
