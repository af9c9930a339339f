/*
 * Decides when a heartbeat check runs by reacting to many system events and to a one-shot alarm
 * that re-arms itself. Broadcasts reach checkHeartbeat through HeartbeatReceiver, and phone-state
 * changes reach it through PhoneStateMonitor. It starts a background HeartbeatTask only when a
 * callback is set, no task is running, and the current interval has passed since the last run. The
 * task asks the callback whether the client is idle and moves the interval by step, within the min
 * and max bounds held in HeartbeatTimer.
 */
package com.elbebex.push.dynamic.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.ComponentUtil;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.conf.HeartbeatConfig;
import com.elbebex.push.dynamic.conf.manager.ConfigManager;
import com.elbebex.push.support.DebugLog;

/**
 * The class <code>HeartbeatManager</code>监听系统广播和电话状态变化，按动态间隔触发心跳检查。
 */
public final class HeartbeatManager {

    public interface IdleChecker {
        boolean isIdle();
    }

    private static HeartbeatManager instance = null;

    /**
     * Static flag that keeps a second task from starting while one runs; it is set before the
     * thread starts and cleared at the end of run.
     */
    static boolean heartbeatRunning = false;

    IdleChecker callback;
    private BroadcastReceiver receiver = new HeartbeatReceiver(this);

    private PhoneStateListener phoneListener = new PhoneStateMonitor(this);

    HeartbeatTimer timer = new HeartbeatTimer();

    /**
     * Runs once, from getInstance; it needs AppContextHolder to already hold a context.
     */
    private HeartbeatManager() {
        DebugLog.debug("init hearbeat task");
        Context context = AppContextHolder.getContext();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);// 1分钟一次
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.elbebex.wifilocating.push.action.Heartbeat");

        // Unregistering first keeps the same receiver from being registered twice.
        ComponentUtil.unregisterReceiver(context, receiver);
        ComponentUtil.registerReceiver(context, receiver, filter);

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 每次 listen 都会替换之前注册的事件，所以全部事件在一次 listen 里注册
        telephonyManager.listen(phoneListener,
                PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR // 电话转移
                | PhoneStateListener.LISTEN_CALL_STATE // 呼叫状态变化
                | PhoneStateListener.LISTEN_CELL_LOCATION // 小区变化
                | PhoneStateListener.LISTEN_DATA_ACTIVITY
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                | PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR
                | PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_SIGNAL_STRENGTH // 信号变化
                | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // Arms the first alarm; after that the chain continues through checkHeartbeat.
        scheduleHeartbeat();
    }

    void checkHeartbeat(String action) {
        DebugLog.debug("CheckHeartbeat:" + action);

        // The alarm fires once only, so each delivery of its own action schedules the next one.
        if ("com.elbebex.wifilocating.push.action.Heartbeat".equals(action)) {
            scheduleHeartbeat();
        }

        // Example: with lastRunTime 1000 and currentInterval 59000, a tick at elapsed time 60000
        // or later starts a task, and an earlier tick does nothing.
        if (callback != null
                && !heartbeatRunning
                && (SystemClock.elapsedRealtime() - timer.lastRunTime) >= timer.currentInterval) {
            heartbeatRunning = true;

            Thread thread = new Thread(new HeartbeatTask());
            thread.start();
        }
    }

    /**
     * Sets a one-shot wakeup alarm that goes off the configured interval from now, on the
     * elapsed-realtime clock, so it keeps running while the device sleeps.
     */
    static void scheduleHeartbeat() {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent("com.elbebex.wifilocating.push.action.Heartbeat");
        intent.setPackage(context.getPackageName());
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(context,
                65824, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The same request code, intent and flag give the same PendingIntent, so cancel removes
        // any pending alarm before the new one is set.
        alarmManager.cancel(sender);

        HeartbeatConfig heartbeatConfig = ConfigManager.getInstance().getConfig(HeartbeatConfig.class);
        long interval = heartbeatConfig.getInterval();

        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, sender);
        DebugLog.info("init heartbeat timer~" + interval);
    }

    public static synchronized HeartbeatManager getInstance() {
        if (instance == null) {
            instance = new HeartbeatManager();
        }

        return instance;
    }

    /**
     * Setting a non-null callback restarts the timer, so the first task waits one full interval
     * from now; a null callback stops new tasks from starting.
     */
    public final void setCallback(IdleChecker callback) {
        this.callback = callback;
        if (this.callback != null) {
            if (this.timer != null) {
                this.timer.reset();
            } else {
                this.timer = new HeartbeatTimer();
            }
        }
    }

    private final class HeartbeatTask implements Runnable {

        private HeartbeatTask() {
        }

        @Override
        public final void run() {
            try {
                long now = SystemClock.elapsedRealtime();

                // The check is repeated here with a strict greater-than, so an elapsed time
                // exactly equal to the interval starts the thread but leaves the timer unchanged.
                if ((now - timer.lastRunTime) > timer.currentInterval) {

                    timer.lastRunTime = now;

                    if (callback != null) {
                        // The interval grows by step while idle and shrinks by step otherwise,
                        // within the bounds. After reset, step is 0, so the interval stays at the
                        // configured minimum.
                        if (callback.isIdle()) { // 空闲状态时加大间隔
                            timer.currentInterval += timer.step;
                            if (timer.currentInterval > timer.maxInterval) {
                                timer.currentInterval = timer.maxInterval;
                            }

                        } else { // 否则减少间隔
                            timer.currentInterval -= timer.step;
                            if (timer.currentInterval < timer.minInterval) {
                                timer.currentInterval = timer.minInterval;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                PushLog.e(e);
            }
            // Cleared even after an exception, so a failing run does not block later checks.
            heartbeatRunning = false;
        }
    }

    private final class HeartbeatTimer {
        private long lastRunTime;
        private long minInterval = 59000;// 最短拉取间隔
        private long currentInterval = minInterval;// 当前拉取间隔
        private long step = 0;// 每次调整间隔的步长
        private long maxInterval = 284000L;// 最长拉取间隔

        public HeartbeatTimer() {
            this.reset();
        }

        /**
         * Loads the minimum interval from HeartbeatConfig, which replaces the 59000 initializer,
         * and counts the next interval from the current time.
         */
        public final void reset() {
            lastRunTime = SystemClock.elapsedRealtime();
            HeartbeatConfig heartbeatConfig = ConfigManager.getInstance().getConfig(HeartbeatConfig.class);
            this.minInterval = heartbeatConfig.getInterval();
            this.currentInterval = minInterval;
            this.step = 0;
            this.maxInterval = 284000L;
        }
    }
}
