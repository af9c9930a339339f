/*
 * Decodes push events delivered as broadcasts and hands them to an app's subclass through three
 * callbacks. Only the EVENT action is handled. Its _bd extra is AES-decrypted with the event key
 * and IV, URL-decoded and parsed as JSON. The integer under key a then selects which callback
 * runs, with fields read from keys b, c, d and f. An empty extra, a null parse result or an
 * unknown event number ends the call without a callback.
 */
package com.elbebex.push.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.common.utils.JSONUtil;
import com.elbebex.push.support.AesCipher;

import org.json.JSONObject;

public abstract class PushEventReceiver extends BroadcastReceiver {

	/**
	 * These are the event numbers carried under key a. A missing or non-numeric value reads as 0
	 * through optInt and matches none of them.
	 */
	public static final int EVENT_ON_PUSHID = 1;
	public static final int EVENT_ON_MESSAGE = 2;
	public static final int EVENT_ON_NOTIFICATION_SHOW = 3;
	public static final int EVENT_ON_NOTIFICATION_CLICK = 4;
	public static final int EVENT_ON_NOTIFICATION_CLEAN = 5;
	public static final int EVENT_ON_NOTIFICATION_NOT_SHOWN = 6;
	
	/**
	 * The four notification events share one callback and are told apart by this value; they map
	 * one-to-one to event numbers 3 through 6.
	 */
	public enum NotificationEvent {
		Show, Click, Clean, NotShown
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// onReceive is final, so subclasses cannot skip this decryption and dispatch. Broadcasts
		// with any other action are ignored.
		if ("com.elbebex.push.action.EVENT".equals(intent.getAction())) {	
			String _bd = intent.getStringExtra(KEY_DATA);
			if (TextUtils.isEmpty(_bd)) {
				return;
			}
			
			String json = CommonUtil.urlDecode(AesCipher.decrypt(_bd, AesCipher.EVENT_KEY, AesCipher.EVENT_IV));
			JSONObject root = JSONUtil.getJSONObject(json);
			if (root == null) {
				return;
			}
			
			int event = root.optInt(KEY_EVENT);
			switch (event) {
			case EVENT_ON_PUSHID: {
				String pushId = root.optString(KEY_PUSH_ID);
				// The push id and message callbacks fire only for non-empty values. optString
				// returns an empty string for a missing key, so an event without the field is
				// dropped.
				if (!TextUtils.isEmpty(pushId)) {
					onPushId(context, pushId);
				}
				break;
			}
			case EVENT_ON_MESSAGE: {
				String message = root.optString(KEY_MESSAGE);
				if (!TextUtils.isEmpty(message)) {
					onMessage(context, message);
				}
				break;
			}
			case EVENT_ON_NOTIFICATION_SHOW: {
				// Notification events always call back, even with missing fields: optInt gives 0
				// for the id and optString gives an empty payload.
				int notificationId = root.optInt(KEY_NOTIFICATION_ID);
				String payload = root.optString(KEY_PAYLOAD);
				onNotification(context, NotificationEvent.Show, notificationId, payload);
				break;
			}
			case EVENT_ON_NOTIFICATION_CLICK: {
				int notificationId = root.optInt(KEY_NOTIFICATION_ID);
				String payload = root.optString(KEY_PAYLOAD);
				onNotification(context, NotificationEvent.Click, notificationId, payload);
				break;
			}
			case EVENT_ON_NOTIFICATION_CLEAN: {
				int notificationId = root.optInt(KEY_NOTIFICATION_ID);
				String payload = root.optString(KEY_PAYLOAD);
				onNotification(context, NotificationEvent.Clean, notificationId, payload);
				break;
			}
			case EVENT_ON_NOTIFICATION_NOT_SHOWN: {
				int notificationId = root.optInt(KEY_NOTIFICATION_ID);
				String payload = root.optString(KEY_PAYLOAD);
				onNotification(context, NotificationEvent.NotShown, notificationId, payload);
				break;
			}
			}
		}
	}

	public abstract void onPushId(Context context, String pushId);

	public abstract void onMessage(Context context, String message);

	public abstract void onNotification(Context context, NotificationEvent event, int notificationId, String payload);

	/**
	 * These keys must match the ones in the decrypted JSON. A key that does not match reads as
	 * missing, giving for example an id of 0 or an empty payload.
	 */
	private static final String KEY_DATA = "_bd";
	private static final String KEY_EVENT = "a";
	private static final String KEY_PUSH_ID = "b";
	private static final String KEY_MESSAGE = "c";
	private static final String KEY_NOTIFICATION_ID = "d";
	private static final String KEY_PAYLOAD = "f";
}
