/*
 * Outgoing message built from a command name and serialized to one JSON object by toString, with
 * an id generated on first request. Optional respid, retcd and extra keys are added only when set.
 */
package com.elbebex.push.dynamic.message.json;

import com.elbebex.push.dynamic.core.util.MessageIds;

import org.json.JSONObject;

public final class RequestMessage extends Message {

    public RequestMessage(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public final String getId() {
        // Generated once and then reused, so repeated toString calls emit the same id.
        if (id == null) {
            id = MessageIds.generate();
        }
        return id;
    }

    private JSONObject extra;

    /**
     * @param extra the extra to set
     */
    public final void setExtra(JSONObject extra) {
        this.extra = extra;
    }


    @Override
    public final String toString() {
        JSONObject json = buildJson();
        return json != null ? json.toString() : "";
    }

    /**
     * Returns null, which toString turns into "", when cmd is null or any put throws.
     */
    private JSONObject buildJson() {
        try {
            JSONObject json = new JSONObject();

            if (cmd != null) {
                json.put("cmd", cmd);
                json.put("id", getId());
            } else {
                return null;
            }

            if (respId != null) json.put("respid", respId);
            if (retCode != null) json.put("retcd", retCode);
            if (extra != null) json.put("extra", extra);

            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
