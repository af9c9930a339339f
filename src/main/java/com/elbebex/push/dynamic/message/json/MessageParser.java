/*
 * Parses a JSON string into a ResponseMessage wrapping it, returning null if building the
 * JSONObject throws.
 */
package com.elbebex.push.dynamic.message.json;

import org.json.JSONObject;

public final class MessageParser {

    public static final ResponseMessage parse(String msg) {
		ResponseMessage message = null;
		
		try {
			JSONObject json = new JSONObject(msg);
			message = new ResponseMessage();
			message.setJson(json);
		}catch(Exception e){}
		
		return message;
	}
}
