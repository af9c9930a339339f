/*
 * Message payload that extends BaseMessage with optional notification and transfer parts, and
 * serializes all fields to a JSON string in toString. The keys written here must stay identical to
 * those MessageParser.parse reads, including ThirdPartyDC, eventBroser, eventApppackage, tAction
 * and tMessage. Otherwise a message does not survive a toString-then-parse round trip.
 */
package com.elbebex.push.dynamic.message;

import com.elbebex.push.common.utils.JSONUtil;

import org.json.JSONObject;

public final class PushMessage extends BaseMessage {

	/**
	 * Null when the source JSON had no notification object; toString then omits the key.
	 */
	public PushMessage.Notification notification;
	public PushMessage.Transfer transfer;

	/**
	 * Builds a new JSONObject on each call. The nested notification and transfer objects appear
	 * only when those fields are non-null.
	 */
	@Override
	public String toString() {

		JSONObject json = new JSONObject();		
		JSONUtil.put(json, "requestId", this.requestId);
		JSONUtil.put(json, "sequence", this.sequence);
		JSONUtil.put(json, "sequenceType", this.sequenceType);
		JSONUtil.put(json, "refId", this.refId);
		JSONUtil.put(json, "dc", this.dc);
		JSONUtil.put(json, "messageType", this.messageType);
		JSONUtil.put(json, "ThirdPartyDC", this.thirdPartyDc);
		JSONUtil.put(json, "receiveChannel", this.receiveChannel);
		JSONUtil.put(json, "fromPackage", this.fromPackage);
		JSONUtil.put(json, "toPackage", this.toPackage);
		JSONUtil.put(json, "syt", this.syt);
		JSONUtil.put(json, "clientExpiredTime", this.clientExpiredTime);

		if(this.notification != null) {
			JSONObject djson = new JSONObject();
			JSONUtil.put(djson, "notifyId", notification.notifyId);
			JSONUtil.put(djson, "template", notification.template);
			JSONUtil.put(djson, "title", notification.title);
			JSONUtil.put(djson, "content", notification.content);
			JSONUtil.put(djson, "subTitle", notification.subTitle);
			JSONUtil.put(djson, "showTime", notification.showTime);
			JSONUtil.put(djson, "button", notification.button);
			JSONUtil.put(djson, "icon", notification.icon);
			JSONUtil.put(djson, "showType", notification.showType);
			JSONUtil.put(djson, "eventType", notification.eventType);
			JSONUtil.put(djson, "eventUrl", notification.eventUrl);
			JSONUtil.put(djson, "eventBroser", notification.eventBrowser);
			JSONUtil.put(djson, "eventApppackage", notification.eventAppPackage);
			JSONUtil.put(djson, "eventAppAction", notification.eventAppAction);
			JSONUtil.put(djson, "eventExtra", notification.eventExtra);
			JSONUtil.put(djson, "showLevel", notification.showLevel);
			JSONUtil.put(djson, "payload", notification.payload);
			JSONUtil.put(json, "notification", djson);
		}
		if (this.transfer != null) {
			JSONObject djson = new JSONObject();
			JSONUtil.put(djson, "tAction", transfer.action);
			JSONUtil.put(djson, "tMessage", transfer.message);
			JSONUtil.put(json, "transfer", djson);
		}

		return json.toString();
	}

	/**
	 * Display and click settings. A notifyId of 0 makes MessageParser.computeNotificationId derive
	 * the id from sequence and sequenceType.
	 */
	public static final class Notification {

		public int notifyId;
		public int template;
		public String title;
		public String content;
		public String subTitle;
		public long showTime;
		public String button;
		public String icon;
		public int showType;
		public int eventType;
		public String eventUrl;
		public int eventBrowser;
		public String eventAppPackage;
		public String eventAppAction;
		public String eventExtra;
		public int showLevel;
		public String payload;
	}

	/**
	 * Serialized under tAction and tMessage rather than the field names.
	 */
	public static final class Transfer {

		public String action;
		public String message;
	}
}
