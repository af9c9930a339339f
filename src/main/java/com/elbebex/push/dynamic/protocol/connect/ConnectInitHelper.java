/*
 * Builds the JSON "init" request that carries a client's info plus the channel version, and turns
 * the matching "init" response back into a SyncRequest. Both methods catch their own errors and
 * return null instead of throwing, so callers must check for null.
 */
package com.elbebex.push.dynamic.protocol.connect;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.dynamic.message.json.RequestMessage;
import com.elbebex.push.dynamic.message.json.ResponseMessage;
import com.elbebex.push.dynamic.sync.model.ClientInfo;
import com.elbebex.push.dynamic.sync.model.SyncRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConnectInitHelper {
    /**
     * 构建初始化请求，出错时返回null
     */
    public static final RequestMessage buildInitRequest(ClientInfo client, String ver) {
        RequestMessage data = null;
        try {
            // Any failure in toJson or put, including a null client, is logged and yields null.
            JSONObject obj = client.toJson();
            obj.put("connChannelVer", ver);

            data = new RequestMessage("init");
            data.setExtra(obj);
        } catch (Throwable t) {
            PushLog.e(t);
            data = null;
        }
        return data;
    }

    public static final SyncRequest parseInitResponse(ResponseMessage response) {
        SyncRequest config = null;
        try {
            // A response counts only if its cmd is "init" and its retCode is the string "0";
            // anything else, including a null response, gives null.
            if (response != null && "init".equals(response.getCmd())
                    && "0".equals(response.getRetCode())) {
                JSONObject extra = response.getExtra();
                ClientInfo client = ClientInfo.fromJson(extra);

                if (client != null) {
                    // 链接复用的版本
                    String channelVer = extra.optString("connChannelVer");

                    List<ClientInfo> clientList = null;
                    JSONArray jsonSdks = extra.optJSONArray("clientsdkinfo");
                    // clientList stays null, not empty, when "clientsdkinfo" is missing or empty;
                    // entries that ClientInfo.fromJson rejects are skipped.
                    if (jsonSdks != null && jsonSdks.length() > 0) {
                        clientList = new ArrayList<ClientInfo>();

                        for (int i = 0, c = jsonSdks.length(); i < c; i++) {
                            JSONObject jsonSdk = jsonSdks.optJSONObject(i);
                            ClientInfo sdkclient = ClientInfo.fromJson(jsonSdk);
                            if (sdkclient != null) {
                                clientList.add(sdkclient);
                            }
                        }
                    }

                    config = new SyncRequest();
                    // The channel version read from the response is carried as the request id.
                    config.setRequestId(channelVer);
                    config.setClient(client);
                    config.setClientList(clientList);
                }
            }
        } catch (Exception e) {
            // 响应格式错误时返回null
        }
        return config;
    }
}
