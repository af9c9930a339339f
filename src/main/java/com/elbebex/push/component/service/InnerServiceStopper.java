package com.elbebex.push.component.service;

import android.app.NotificationManager;
import android.content.Context;

final class InnerServiceStopper implements Runnable {

    final PushService.PushInnerService service;

    InnerServiceStopper(PushService.PushInnerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            service.stopForeground(true);
            NotificationManager nfm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            nfm.cancel(-19871201);
            service.stopSelf();
        } catch (Exception e) {
            // stopping is best effort
        }
    }

}
