package com.elbebex.push.dynamic.storage;

import android.content.Context;

import com.elbebex.push.common.utils.JSONUtil;
import com.elbebex.push.dynamic.base.AccountManager;
import com.elbebex.push.dynamic.base.store.DataStore;
import com.elbebex.push.dynamic.core.PushMessageProcessor;

import org.json.JSONObject;

/**
 * Keeps the push id the server registered, and tells the app (EVENT a=1).
 */
public final class PushIdStore {

    public static void savePushId(Context context, String pushId) {
        DataStore.savePushId(context, AccountManager.getDhid(), pushId);
        JSONObject event = new JSONObject();
        JSONUtil.put(event, "a", 1);
        JSONUtil.put(event, "b", pushId);
        PushMessageProcessor.sendEvent(context, event);
    }
}
