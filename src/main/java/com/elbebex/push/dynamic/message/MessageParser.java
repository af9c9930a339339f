/*
 * Builds PushMessage objects from JSON, either directly or from an encrypted forward payload that
 * is decrypted, logged, trimmed and URL-decoded first. Also derives a notification id from a
 * parsed message. The key names read here are the ones PushMessage.toString writes, so a
 * serialized message parses back to the same fields.
 */
package com.elbebex.push.dynamic.message;

import android.text.TextUtils;

import com.elbebex.push.common.utils.CommonUtil;
import com.elbebex.push.common.utils.JSONUtil;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.support.AesCipher;

import org.json.JSONObject;

public final class MessageParser {

	/**
	 * Each optX call passes the field's current value as fallback, so an absent or mistyped key
	 * keeps PushMessage's default instead of overwriting it. The notification and transfer parts
	 * are created only when their key holds a JSON object; otherwise they stay null.
	 */
	public static PushMessage parse(JSONObject json) {

		if (json == null) {
			return null;
		}
		PushMessage m = new PushMessage();
		m.requestId = json.optString("requestId", m.requestId);
		m.sequence = json.optInt("sequence", m.sequence);
		m.sequenceType = json.optInt("sequenceType", m.sequenceType);
		m.refId = json.optString("refId", m.refId);
		m.dc = json.optInt("dc", m.dc);
		m.messageType = json.optInt("messageType", m.messageType);

		m.thirdPartyDc = json.optString("ThirdPartyDC", m.thirdPartyDc);
		m.receiveChannel = json.optString("receiveChannel", m.receiveChannel);

		m.fromPackage = json.optString("fromPackage", m.fromPackage);
		m.toPackage = json.optString("toPackage", m.toPackage);
		m.syt = json.optInt("syt", m.syt);
		m.clientExpiredTime = json.optLong("clientExpiredTime", m.clientExpiredTime);

		JSONObject djson = json.optJSONObject("notification");
		if (djson != null) {
			PushMessage.Notification d = new PushMessage.Notification();
			d.notifyId = djson.optInt("notifyId", d.notifyId);
			d.template = djson.optInt("template", d.template);
			d.title = djson.optString("title", d.title);
			d.content = djson.optString("content", d.content);
			d.subTitle = djson.optString("subTitle", d.subTitle);
			d.showTime = djson.optLong("showTime", d.showTime);
			d.button = djson.optString("button", d.button);
			d.icon = djson.optString("icon", d.icon);
			d.showType = djson.optInt("showType", d.showType);
			d.eventType = djson.optInt("eventType", d.eventType);
			d.eventUrl = djson.optString("eventUrl", d.eventUrl);
			d.eventBrowser = djson.optInt("eventBroser", d.eventBrowser);
			d.eventAppPackage = djson.optString("eventApppackage", d.eventAppPackage);
			d.eventAppAction = djson.optString("eventAppAction", d.eventAppAction);
			d.eventExtra = djson.optString("eventExtra", d.eventExtra);
			d.showLevel = djson.optInt("showLevel", d.showLevel);
			d.payload = djson.optString("payload", d.payload);
			m.notification = d;
		}

		djson = json.optJSONObject("transfer");
		if (djson != null) {
			PushMessage.Transfer d = new PushMessage.Transfer();
			d.action = djson.optString("tAction", d.action);
			d.message = djson.optString("tMessage", d.message);
			m.transfer = d;
		}

		return m;
	}

	/**
	 * Returns null without parsing when decryption gives an empty or null string. Otherwise the
	 * result of parse is returned as is.
	 */
	public static PushMessage parseForward(String data) {

		PushMessage m = null;
		String s = AesCipher.decrypt(data, AesCipher.EVENT_KEY, AesCipher.EVENT_IV);
		if (!TextUtils.isEmpty(s)) {
			DebugLog.log("handle forward message : " + s);
			s = s.trim();
			s = CommonUtil.urlDecode(s);
			JSONObject json = JSONUtil.getJSONObject(s);
			m = parse(json);
		}
		return m;
	}

	/**
	 * A nonzero notifyId is used directly. Otherwise a base chosen by sequenceType is added to
	 * sequence, so the same sequence in different types maps to different ids. For sequence 42,
	 * type 1 gives 100000042 and type 0 gives 200000042. A message without a notification, or with
	 * a type outside 0–3, gets 1. message must not be null.
	 */
	public static int computeNotificationId(PushMessage message) {

		int id = 1;
		if(message.notification != null) {
			if(message.notification.notifyId != 0) {
				id = message.notification.notifyId;
			} else {
				if(message.sequenceType == 0) {
					id = 200000000 + message.sequence;
				} else if(1 == message.sequenceType){
					id = 100000000 + message.sequence;
				} else if(2 == message.sequenceType){
					id = 300000000 + message.sequence;
				} else if(3 == message.sequenceType){
					id = 400000000 + message.sequence;
				}
			}
		}		
		return id;
	}
}
