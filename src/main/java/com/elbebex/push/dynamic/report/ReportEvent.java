/*
 * Builds one statistics event as a JSONObject by way of JSONUtil.put. Each setter writes one fixed
 * key, and setting a key again replaces its value. toJson, build and getData all return the same
 * serialization of the current state.
 */
package com.elbebex.push.dynamic.report;

import com.elbebex.push.common.utils.JSONUtil;

import org.json.JSONObject;

/**
 * One message event for the server's statistics, as JSON.
 */
public final class ReportEvent {
    private final JSONObject json = new JSONObject();

    public void setSequenceType(Object value) {
        // Takes an Object, so whatever value JSONUtil.put accepts is stored as given.
        JSONUtil.put(json, "sequenceType", value);
    }

    public void setSequence(Object value) {
        JSONUtil.put(json, "sequence", value);
    }

    public void setRequestId(String value) {
        JSONUtil.put(json, "requestId", value);
    }

    public void setRefId(String value) {
        JSONUtil.put(json, "refId", value);
    }

    public void setReportType(int value) {
        JSONUtil.put(json, "reportType", value);
    }

    public void setEventType(int value) {
        JSONUtil.put(json, "eventType", value);
    }

    public void setStatus(int value) {
        JSONUtil.put(json, "status", value);
    }

    public void setSource(int value) {
        JSONUtil.put(json, "source", value);
    }

    public void setSyt(int value) {
        JSONUtil.put(json, "syt", value);
    }

    /**
     * Serializes anew on each call, so setters called afterwards show up in later output.
     */
    public String toJson() {
        return json.toString();
    }

    public String build() {
        return toJson();
    }

    public String getData() {
        return toJson();
    }
}
