/*
 * Sends report events over the push channel. report merges the syt and dc values into the event
 * JSON. upload queues the send on the ExecutorManager MAIN thread and logs the channel result,
 * which is not returned to the caller.
 */
package com.elbebex.push.dynamic.report;

import com.elbebex.push.common.utils.JSONUtil;
import com.elbebex.push.dynamic.protocol.connect.ChannelUtils;
import com.elbebex.push.dynamic.protocol.connect.ExecutorManager;
import com.elbebex.push.support.DebugLog;

import org.json.JSONObject;

/**
 * Uploads an event to the push server over the open channel (command type = the event key), off
 * the caller's thread. With no channel the event is only logged.
 */
public final class Reporter {

    public static void report(String key, String json, int syt, int dc) {
        // When JSONUtil yields no object for the input, the event starts from an empty object.
        JSONObject data = JSONUtil.getJSONObject(json);
        if (data == null) {
            data = new JSONObject();
        }
        // These puts replace any syt or dc values already in the JSON.
        JSONUtil.put(data, "syt", syt);
        JSONUtil.put(data, "dc", dc);
        // The key must be a decimal integer; otherwise NumberFormatException is thrown on the
        // caller's thread before anything is queued.
        upload(Integer.parseInt(key), data.toString());
    }

    static void upload(final int type, final String info) {
        ExecutorManager.getInstance().execute(ExecutorManager.ThreadType.MAIN, new Runnable() {
            @Override
            public void run() {
                // The returned result code is only logged; nothing retries a failed send.
                int result = ChannelUtils.sendOverChannel(type, info);
                DebugLog.log("report " + type + " " + info + " : " + result);
            }
        });
    }
}
