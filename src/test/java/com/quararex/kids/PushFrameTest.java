/*
 * Feeds the push client raw frames from the stub. A frame with another version must be ignored
 * while the connection stays open. A frame whose declared length is below the header size must
 * make the client close the connection.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushFrameTest extends AppWithStubs {

    @Test
    public void aFrameWithAnotherVersionIsIgnoredAndOneTooShortDropsTheConnection() throws Exception {
        PushRegisterTest.connectPush();
        // Read as a two-byte version of 1 and a four-byte length of 9, equal to the nine bytes
        // sent, so the version is the only thing that differs.
        AppRun.stub.push.sendAll(new byte[]{0, 1, 0, 0, 0, 9, 5, 0, 1}); // version 1
        AppRun.settle(10);
        assertTrue("still connected", AppRun.stub.push.closed.isEmpty());

        AppRun.stub.push.sendAll(new byte[]{0, 0, 0, 0, 0, 3}); // length 3, under the header's 6
        // Polls up to 50 settles until the stub records a close.
        for (int i = 0; i < 50 && AppRun.stub.push.closed.isEmpty(); i++) {
            AppRun.settle(1);
        }
        assertEquals("the client closed it", 1, AppRun.stub.push.closed.size());
    }
}
