/*
 * Turns every subscribed phone-state callback into a call to HeartbeatManager.checkHeartbeat,
 * passing a fixed label that names the event.
 */
package com.elbebex.push.dynamic.heartbeat;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

/**
 * Each override ignores its arguments; the event only serves as a moment to re-check the interval.
 */
final class PhoneStateMonitor extends PhoneStateListener {

    final HeartbeatManager manager;

    PhoneStateMonitor(HeartbeatManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCallForwardingIndicatorChanged(boolean cfi) {
        // None of these labels equals the heartbeat alarm action, so phone events can start a task
        // but never re-arm the alarm.
        manager.checkHeartbeat("onCallForwardingIndicatorChanged");
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        manager.checkHeartbeat("onCallStateChanged");
    }

    @Override
    public final void onCellLocationChanged(CellLocation location) {
        manager.checkHeartbeat("onCellLocationChanged");
    }

    @Override
    public final void onDataActivity(int direction) {
        manager.checkHeartbeat("onDataActivity");
    }

    @Override
    public final void onDataConnectionStateChanged(int state) {
        manager.checkHeartbeat("onDataConnectionStateChanged");
    }

    @Override
    public final void onMessageWaitingIndicatorChanged(boolean mwi) {
        manager.checkHeartbeat("onMessageWaitingIndicatorChanged");
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        manager.checkHeartbeat("onServiceStateChanged");
    }

    @Override
    public final void onSignalStrengthChanged(int asu) {
        manager.checkHeartbeat("onSignalStrengthChanged");
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        manager.checkHeartbeat("onSignalStrengthsChanged");
    }
}
