/*
 * SyncRequest holds one sync request's data: a single ClientInfo, a request id and a list of
 * ClientInfo entries, each reached through a plain getter and setter.
 */
package com.elbebex.push.dynamic.sync.model;

import java.util.List;

public final class SyncRequest {

    private ClientInfo client;

    private String requestId;

    private List<ClientInfo> clientList;

    public final void setClient(ClientInfo client) {
        this.client = client;
    }

    public final ClientInfo getClient() {
        return this.client;
    }

    public final void setRequestId(String id) {
        this.requestId = id;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final void setClientList(List<ClientInfo> clientList) {
        this.clientList = clientList;
    }

    public final List<ClientInfo> getClientList() {
        return this.clientList;
    }
}
