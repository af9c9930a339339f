/*
 * Checks what the app's start leaves for push. startPush must target PushService with s_i_k_type
 * 1, and job 428282369 must be pending with a three-hour minimum latency. Once the service has
 * started, a state change reported through PushCallbackRegistry must kill the current process and
 * start SubPushService. That service in turn starts PushService again with s_i_k_type 4.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.elbebex.push.component.service.PushService;
import com.elbebex.push.component.service.SubPushService;
import com.elbebex.push.core.dynamic.PushCallbackRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PushStartTest extends AppWithStubs {

    /**
     * Pops the next recorded service start, or null if none is left; each call consumes one, so
     * callers read starts in order.
     */
    static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void theStartStartsThePushServiceAndSchedulesItsJob_aStateChangeRestartsIt() {
        Intent push = startPush;
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        assertEquals(1, push.getIntExtra("s_i_k_type", 0));
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(428282369);
        // 3 * 60 * 60 * 1000 is 10,800,000 ms.
        assertEquals(3 * 60 * 60 * 1000L, job.getMinLatencyMillis());

        // the push process hands its work to the dynamic part, which reports a state change
        Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);
        PushCallbackRegistry.notifyStateChanged(true);
        // ShadowProcess records the kill of the test's own pid rather than ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent sub = nextService();
        assertEquals(SubPushService.class.getName(), sub.getComponent().getClassName());
        Robolectric.buildService(SubPushService.class, sub).create().startCommand(0, 1);
        Intent restarted = nextService();
        assertEquals(PushService.class.getName(), restarted.getComponent().getClassName());
        assertEquals(4, restarted.getIntExtra("s_i_k_type", 0));
    }
}
