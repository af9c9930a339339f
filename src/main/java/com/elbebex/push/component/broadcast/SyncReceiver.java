package com.elbebex.push.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elbebex.push.Push;

/**
 * 定时任务在推送进程运行时发出的SYNC广播：再次拉起PushService，让它检查连接
 */
public class SyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.elbebex.push.action.SYNC".equals(intent.getAction())) {
            Push.keepAlive(context, 7);
        }
    }
}
