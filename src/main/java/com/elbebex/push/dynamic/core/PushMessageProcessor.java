package com.elbebex.push.dynamic.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.common.utils.JSONUtil;
import com.elbebex.push.component.activity.PushNotificationActivity;
import com.elbebex.push.dynamic.base.util.ServerClock;
import com.elbebex.push.dynamic.message.BaseMessage;
import com.elbebex.push.dynamic.message.MessageParser;
import com.elbebex.push.dynamic.message.MessageProcessor;
import com.elbebex.push.dynamic.message.PushMessage;
import com.elbebex.push.dynamic.notification.NotificationCache;
import com.elbebex.push.dynamic.notification.NotificationTextHelper;
import com.elbebex.push.support.AesCipher;
import com.elbebex.push.support.DebugLog;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Delivers a push message (type 1): its pass-through part goes to the app as EVENT a=2, its
 * notification is shown (EVENT a=3; a click gives a=4 through PushNotificationActivity, which
 * then opens the message's target; a swipe a=5) or, with notifications off, reported as not shown
 * (a=6). An expired message is dropped.
 */
public final class PushMessageProcessor extends MessageProcessor {

    @Override
    public void process(BaseMessage message) {
        PushMessage m = (PushMessage) message;
        Context context = AppContextHolder.getContext();
        if (m.clientExpiredTime > 0 && m.clientExpiredTime < ServerClock.currentTimeMillis()) {
            DebugLog.log("message expired : " + m.requestId);
            return;
        }
        if (m.transfer != null) {
            JSONObject event = new JSONObject();
            JSONUtil.put(event, "a", 2);
            JSONUtil.put(event, "c", m.transfer.message);
            sendEvent(context, event);
        }
        if (m.notification != null) {
            int id = MessageParser.computeNotificationId(m);
            if (!NotificationTextHelper.areNotificationsEnabled(context)) {
                sendEvent(context, event(6, id, m.notification.payload));
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("push", "push",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, "push");
            } else {
                builder = new Notification.Builder(context);
            }
            Intent click = new Intent(context, PushNotificationActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("_bd", eventIntent(context, event(4, id, m.notification.payload)).getStringExtra("_bd"))
                    .putExtra("_target", target(context, m.notification));
            builder.setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(m.notification.title)
                    .setContentText(m.notification.content)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setDeleteIntent(PendingIntent.getBroadcast(context, id,
                            eventIntent(context, event(5, id, m.notification.payload)), PendingIntent.FLAG_UPDATE_CURRENT));
            manager.notify(id, builder.build());
            NotificationCache.getInstance().put(m);
            sendEvent(context, event(3, id, m.notification.payload));
        }
    }

    /**
     * What a click opens: the message's app action (in its package, else this app's) with
     * eventExtra's keys as String extras, else its url; null opens the app.
     */
    private static Intent target(Context context, PushMessage.Notification n) {
        if (!TextUtils.isEmpty(n.eventAppAction)) {
            Intent intent = new Intent(n.eventAppAction)
                    .setPackage(TextUtils.isEmpty(n.eventAppPackage) ? context.getPackageName() : n.eventAppPackage);
            JSONObject extra = JSONUtil.getJSONObject(n.eventExtra);
            if (extra != null) {
                for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    intent.putExtra(key, extra.optString(key));
                }
            }
            return intent;
        }
        return TextUtils.isEmpty(n.eventUrl) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(n.eventUrl));
    }

    private static JSONObject event(int type, int notificationId, String payload) {
        JSONObject event = new JSONObject();
        JSONUtil.put(event, "a", type);
        JSONUtil.put(event, "d", notificationId);
        JSONUtil.put(event, "f", payload);
        return event;
    }

    /** Sends the app its EVENT broadcast, encrypted as PushEventReceiver reads it. */
    public static void sendEvent(Context context, JSONObject event) {
        context.sendBroadcast(eventIntent(context, event));
    }

    private static Intent eventIntent(Context context, JSONObject event) {
        return new Intent("com.elbebex.push.action.EVENT").setPackage(context.getPackageName())
                .putExtra("_bd", AesCipher.encrypt(CommonUtil.urlEncode(event.toString()),
                        AesCipher.EVENT_KEY, AesCipher.EVENT_IV));
    }
}
