/*
 * Wrappers around org.json parsing and put that never throw: null or empty input and parse errors
 * give null, and a failed put gives false.
 */
package com.elbebex.push.common.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * e.g. "{\"a\":1}" gives an object, while "[1]" or "abc" give null because the text must be an
     * object.
     */
    public static JSONObject getJSONObject(String jsonString) {
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                return new JSONObject(jsonString);
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * A null or empty key returns false without touching the object; a null jsonObj or a rejected
     * value such as NaN throws, and the caught error gives false. With org.json a null value
     * removes the key.
     */
    public static boolean put(JSONObject jsonObj, String key, Object value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                jsonObj.put(key, value);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * e.g. "[1,2]" parses; "{}" gives null because the text must be an array.
     */
    public static JSONArray getJSONArray(String jsonString) {
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                return new JSONArray(jsonString);
            }
        } catch (Exception e) {

        }
        return null;
    }
}
