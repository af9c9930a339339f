package com.elbebex.push.dynamic.base.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbebex.push.dynamic.connection.MessagePriority;

/**
 * The push part's saved state, per device id: the host list, the push id and the last sequence of
 * each message kind; and the client infos of the apps sharing the connection.
 */
public final class DataStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_data_store", Context.MODE_PRIVATE);
    }

    public static void saveHostCache(Context context, String dhid, String json) {
        prefs(context).edit().putString("host_" + dhid, json).commit();
    }

    public static String getHostCache(Context context, String dhid) {
        return prefs(context).getString("host_" + dhid, null);
    }

    public static void savePushId(Context context, String dhid, String pushId) {
        prefs(context).edit().putString("push_id_" + dhid, pushId).commit();
    }

    public static String getPushId(Context context, String dhid) {
        return prefs(context).getString("push_id_" + dhid, null);
    }

    public static int getSequenceByType(Context context, String dhid, int type) {
        return prefs(context).getInt("sequence_" + dhid + "_" + type, 0);
    }

    public static void saveSequence(Context context, String dhid, int type, int sequence) {
        prefs(context).edit().putInt("sequence_" + dhid + "_" + type, sequence).commit();
    }

    public static int getSequence(Context context, String dhid, MessagePriority priority) {
        return getSequenceByType(context, dhid, priority.getPriority());
    }

    /** The count the register request sends: the last sequence of that kind. */
    public static int getPushCount(Context context, String dhid, MessagePriority priority) {
        return getSequence(context, dhid, priority);
    }

    public static void saveClientInfos(Context context, String json) {
        prefs(context).edit().putString("client_infos", json).commit();
    }

    public static String loadClientInfos(Context context) {
        return prefs(context).getString("client_infos", null);
    }
}
