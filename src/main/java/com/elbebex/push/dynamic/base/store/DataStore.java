package com.elbebex.push.dynamic.base.store;

import android.content.Context;

import com.elbebex.push.common.utils.PreferenceUtil;
import com.elbebex.push.dynamic.connection.MessagePriority;

/**
 * The push part's saved state, per device id: the host list, the push id and the last sequence of
 * each message kind; and the client infos of the apps sharing the connection.
 */
public final class DataStore {
    private static final String PREFS = "push_data_store";

    public static void saveHostCache(Context context, String dhid, String json) {
        PreferenceUtil.setString(context, PREFS, "host_" + dhid, json);
    }

    public static String getHostCache(Context context, String dhid) {
        return PreferenceUtil.getString(context, PREFS, "host_" + dhid, null);
    }

    public static void savePushId(Context context, String dhid, String pushId) {
        PreferenceUtil.setString(context, PREFS, "push_id_" + dhid, pushId);
    }

    public static String getPushId(Context context, String dhid) {
        return PreferenceUtil.getString(context, PREFS, "push_id_" + dhid, null);
    }

    public static int getSequenceByType(Context context, String dhid, int type) {
        return PreferenceUtil.getInt(context, PREFS, "sequence_" + dhid + "_" + type, 0);
    }

    public static void saveSequence(Context context, String dhid, int type, int sequence) {
        PreferenceUtil.setInt(context, PREFS, "sequence_" + dhid + "_" + type, sequence);
    }

    public static int getSequence(Context context, String dhid, MessagePriority priority) {
        return getSequenceByType(context, dhid, priority.getPriority());
    }

    /** The count the register request sends: the last sequence of that kind. */
    public static int getPushCount(Context context, String dhid, MessagePriority priority) {
        return getSequence(context, dhid, priority);
    }

    public static void saveClientInfos(Context context, String json) {
        PreferenceUtil.setString(context, PREFS, "client_infos", json);
    }

    public static String loadClientInfos(Context context) {
        return PreferenceUtil.getString(context, PREFS, "client_infos", null);
    }
}
