/*
 * Forwards the action of each received broadcast to HeartbeatManager.checkHeartbeat.
 */
package com.elbebex.push.dynamic.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HeartbeatReceiver extends BroadcastReceiver {

    final HeartbeatManager manager;

    HeartbeatReceiver(HeartbeatManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // A null action only shows up in the log and never matches the heartbeat alarm action.
        manager.checkHeartbeat(intent.getAction());
    }
}
