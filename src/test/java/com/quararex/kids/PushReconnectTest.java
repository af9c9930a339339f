/*
 * Checks both paths of the heartbeat. After the stub closes the connection, the next heartbeat
 * must register again, which makes two registrations. A heartbeat while connected must send a
 * frame starting with 2 and no third registration.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushReconnectTest extends AppWithStubs {

    /** A minute on, the heartbeat's next tick. */
    static void heartbeat() throws InterruptedException {
        // Sixty seconds of looper time, then the minute tick broadcast, so both delayed tasks and
        // tick receivers see a minute pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppRun.settle(5);
    }

    @Test
    public void theServerClosingTheConnectionLeadsToAReconnectAtTheNextHeartbeat() throws Exception {
        PushRegisterTest.connectPush();
        AppRun.stub.push.closeConnections();
        // Waits for the stub to record the close, so the heartbeat runs while the client is
        // disconnected.
        for (int i = 0; i < 50 && AppRun.stub.push.closed.isEmpty(); i++) {
            AppRun.settle(1);
        }
        heartbeat();
        // Polls up to 100 settles for the second registration.
        for (int i = 0; i < 100 && AppRun.stub.push.registrations() < 2; i++) {
            AppRun.settle(1);
        }
        assertEquals(2, AppRun.stub.push.registrations());

        heartbeat(); // connected: the heartbeat only probes
        // Polls for a frame starting with 2; the assertion message prints all frames on failure.
        for (int i = 0; i < 100 && AppRun.stub.push.frames.stream().noneMatch(frame -> frame.startsWith("2 ")); i++) {
            AppRun.settle(1);
        }
        assertTrue(AppRun.stub.push.frames.toString(), AppRun.stub.push.frames.stream().anyMatch(frame -> frame.startsWith("2 ")));
        assertEquals(2, AppRun.stub.push.registrations());
    }
}
