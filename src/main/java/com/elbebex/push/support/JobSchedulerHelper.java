/*
 * Replaces the persisted JobScheduler job that runs PushJobService, so that the job fires once
 * about three hours later. It cancels the job by its fixed id, logs the pending jobs, schedules a
 * fresh job under the same id, and logs again. Nothing happens below Android 5.0 or when
 * ComponentUtil reports that the service is not registered.
 */
package com.elbebex.push.support;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.ComponentUtil;
import com.elbebex.push.component.service.PushJobService;

import java.util.List;

public final class JobSchedulerHelper {
    /**
     * Null means not yet checked. After the first lookup the answer is cached for the life of the
     * process.
     */
    private static Boolean registered;

    public static void rescheduleJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (registered == null) {
                    registered = ComponentUtil.isServiceRegisted(context, PushJobService.class.getName());
                }
                if (registered) {
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    // The job is cancelled by the same id that is scheduled below, so at most one
                    // instance of it stays pending.
                    jobScheduler.cancel(428282369);
                    List<JobInfo> jobInfoList = jobScheduler.getAllPendingJobs();
                    if (jobInfoList != null && jobInfoList.size() > 0) {
                        for (JobInfo jobInfo : jobInfoList) {
                            DebugLog.log("####Pending JobService1 : " + jobInfo.getId() + ", " + jobInfo.getService());
                        }
                    }
                    JobInfo.Builder builder = new JobInfo.Builder(428282369, new ComponentName(context, PushJobService.class));
                    // 10800000 ms is 3 hours. Using it as both the minimum latency and the
                    // deadline fixes the run time instead of allowing a window.
                    long delay = 10800000L;
                    builder.setMinimumLatency(delay);
                    builder.setOverrideDeadline(delay);
                    // A persisted job survives reboots. The system refuses to persist it without
                    // the RECEIVE_BOOT_COMPLETED permission, and that error would be caught and
                    // logged below.
                    builder.setPersisted(true);
                    DebugLog.log("####Schedule JobService 1");
                    int result = jobScheduler.schedule(builder.build());
                    DebugLog.log("####Schedule JobService 2 : " + result);
                    // This loop walks the list fetched before scheduling, so it prints the same
                    // jobs as the first loop and not the new one.
                    if (jobInfoList != null && jobInfoList.size() > 0) {
                        for (JobInfo jobInfo : jobInfoList) {
                            DebugLog.log("####Pending JobService2 : " + jobInfo.getId() + ", " + jobInfo.getService());
                        }
                    }
                }
            } catch (Throwable e) {
                PushLog.e(e);
            }
        }
    }
}
