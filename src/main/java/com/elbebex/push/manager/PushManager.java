/*
 * Singleton start-up entry. AppContextHolder gets the context first, then Push and
 * JobSchedulerHelper are called with it, in that order.
 */
package com.elbebex.push.manager;

import android.content.Context;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.Push;
import com.elbebex.push.support.JobSchedulerHelper;

/**
 * 推送SDK的启动：拉起推送进程，并排上保活定时任务。
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Filled before the calls that follow.
        AppContextHolder.init(context);
        Push.keepAlive(context, 1);
        JobSchedulerHelper.rescheduleJob(context);
    }
}
