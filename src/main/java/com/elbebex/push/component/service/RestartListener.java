package com.elbebex.push.component.service;

import android.content.Intent;
import android.os.Process;

import com.elbebex.push.core.dynamic.PushCallbackRegistry;
import com.elbebex.push.support.DebugLog;

final class RestartListener implements PushCallbackRegistry.StateListener {

    final PushService service;

    RestartListener(PushService service) {
        this.service = service;
    }

    @Override
    public final void onStateChanged(boolean pushState) {
        if (pushState) {
            DebugLog.log("PushService.restartPushService");
            Intent subIntent = new Intent(service, SubPushService.class);
            subIntent.putExtra("EVENT", 9999);
            service.startService(subIntent);
            Process.killProcess(Process.myPid());
        }
    }

}
