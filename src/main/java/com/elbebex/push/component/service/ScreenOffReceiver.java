package com.elbebex.push.component.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elbebex.push.component.activity.PushAssistActivity;

/**
 * 灭屏时打开1像素的PushAssistActivity，让推送进程保持前台优先级
 */
final class ScreenOffReceiver extends BroadcastReceiver {

    final PushService service;

    ScreenOffReceiver(PushService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            PushAssistActivity.launch(service);
        }
    }
}
