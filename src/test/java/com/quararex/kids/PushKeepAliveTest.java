/*
 * Exercises PushJobService.onStartJob in both states of the push process, and PushService's
 * reaction to the screen turning off. With no process named com.quararex.kids:push, the job starts
 * PushService with s_i_k_type 7. Once the shadow ActivityManager lists that process, the job is
 * run again and a second start with type 7 is checked. A PushService created from the restart
 * intent then answers ACTION_SCREEN_OFF by starting PushAssistActivity. DebugLog is enabled first,
 * so the job's log line shows up under the PushLog_com.quararex.kids tag, which is checked at the
 * end.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;

import com.elbebex.push.component.activity.PushAssistActivity;
import com.elbebex.push.component.service.PushJobService;
import com.elbebex.push.component.service.PushService;
import com.elbebex.push.support.DebugLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushKeepAliveTest extends AppWithStubs {

    @Test
    public void theJobRestartsAStoppedPushProcessOrSyncsARunningOne() throws Exception {
        DebugLog.setEnabled(true);
        PushJobService job = Robolectric.buildService(PushJobService.class).create().get();
        // JobParameters has no public constructor, so ReflectionHelpers builds one with default
        // fields, and onStartJob is called on it directly.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class);

        job.onStartJob(params);
        Intent restart = PushStartTest.nextService();
        assertEquals(PushService.class.getName(), restart.getComponent().getClassName());
        assertEquals(7, restart.getIntExtra("s_i_k_type", 0));

        // with the push process running, the job's SYNC broadcast reaches it instead
        ActivityManager.RunningAppProcessInfo pushProcess = new ActivityManager.RunningAppProcessInfo();
        pushProcess.processName = "com.quararex.kids:push";
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(pushProcess));
        job.onStartJob(params);
        AppRun.settle(2);
        // nextService pops starts in order; the start from the first call was already taken at the
        // earlier check, so this one comes from the second call.
        assertEquals(7, PushStartTest.nextService().getIntExtra("s_i_k_type", 0));

        // screen off: the running push service opens the one-pixel activity
        Robolectric.buildService(PushService.class, restart).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppRun.settle(2);
        assertEquals(PushAssistActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The flag is ORed over every entry, so one matching log line anywhere is enough.
        boolean verbose = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushLog_com.quararex.kids")) {
            verbose |= item.msg.contains("JobService onStartJob");
        }
        assertTrue("verbose push logging", verbose);
    }
}
