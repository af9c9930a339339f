/*
 * Read-only view of a received JSON message: each getter pulls its key from the stored JSONObject
 * on first call and caches the string in the inherited field. setJson must be called before the
 * getters, since without it they yield null and extra stays empty.
 */
package com.elbebex.push.dynamic.message.json;

import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;

import org.json.JSONObject;

public final class ResponseMessage extends Message {

    private JSONObject extraCache;
    private JSONObject json; // 完整json对象

    @Override
    public final String getId() {
        if (id == null) {
            // A missing key yields "" and is cached; with no json yet the result is null, so the
            // lookup is retried on the next call.
            String data = optString("id", "");
            id = data;
        }
        return id;
    }

    @Override
    public final String getCmd() {
        if (cmd == null) {
            String data = optString("cmd", "");
            cmd = data;
        }
        return cmd;
    }

    @Override
    public final String getRespId() {
        if (respId == null) {
            String data = optString("respid", "");
            respId = data;
        }
        return respId;
    }

    @Override
    public final String getRetCode() {
        if (retCode == null) {
            String data = optString("retcd", "");
            retCode = data;
        }
        return retCode;
    }

    /**
     * Returns -1 for an empty or non-numeric code, e.g. "abc" gives -1 and "200" gives 200.
     */
    public final int getRetCodeInt() {
        String retcd = getRetCode();

        int ret = -1;
        if (!TextUtils.isEmpty(retcd)) {
            try {
                ret = Integer.parseInt(retcd);
            } catch (Exception e) {
            }
        }

        return ret;
    }

    public final void setJson(JSONObject json) {
        this.json = json;
    }

    private String optString(String tag, String def) {
        return json != null ? json.optString(tag, def) : null;
    }

    /**
     * @return the extra
     */
    public final synchronized JSONObject getExtra() {
        // A missing or non-object "extra" leaves the cache null, so the lookup repeats on each
        // call.
        if (extraCache == null && json != null) {
            try {
                if (getCmd() != null) {
                    extraCache = json.optJSONObject("extra");
                }
            } catch (Throwable e){
			PushLog.e(e);
		    }
        }
        return extraCache;
    }

    @Override
    public final String toString() {
        return json != null ? json.toString() : super.toString();
    }
}
