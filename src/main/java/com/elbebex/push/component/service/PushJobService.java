package com.elbebex.push.component.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.Push;
import com.elbebex.push.common.utils.AppUtil;
import com.elbebex.push.common.utils.ComponentUtil;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.support.JobSchedulerHelper;

public class PushJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Context context = getApplicationContext();
        if (context == null) {
            return false;
        }

        AppContextHolder.init(context);

        // start push service
        if (!AppUtil.isPushRunning(context)) {
            Push.keepAlive(context, 7);
        } else {
            Intent intent = new Intent("com.elbebex.push.action.SYNC");
            intent.setPackage(context.getPackageName());
            ComponentUtil.safeStart(context, intent, 2);
        }
        DebugLog.log("--------------JobService onStartJob----------------- \uff1a " + params.getJobId());
        JobSchedulerHelper.rescheduleJob(context);
        return false;

    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
