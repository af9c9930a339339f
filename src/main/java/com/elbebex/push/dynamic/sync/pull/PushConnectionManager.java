/*
 * PushConnectionManager keeps at most one TcpClient to a push host and hands requests, state
 * queries and notifyChange to it. getResult reuses an active client, or else tries the endpoints
 * that HostHelper leaves after filtering HostManager's host list, and keeps the first client that
 * reports code 1. Every candidate client gets a MessageHandler, and the kept one also gets a
 * ConnectedCallback as its disconnect listener. MessageHandler turns each received Batch into
 * PushMessage objects, stores sequence progress in DataStore according to the batch's sync type,
 * reports each message and passes the list to ReceivedMessageManager. getResult, isActive and
 * disconnect are synchronized, while the other delegating methods copy the field into a local
 * without locking.
 */
package com.elbebex.push.dynamic.sync.pull;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.elbebex.push.common.utils.JSONUtil;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.report.Reporter;
import com.elbebex.push.dynamic.report.ReportEvent;
import com.elbebex.push.dynamic.base.AccountManager;
import com.elbebex.push.dynamic.base.store.DataStore;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.dynamic.report.ErrorReporter;
import com.elbebex.push.dynamic.report.ThirdPartyReporter;
import com.elbebex.push.dynamic.proto.PushProtos.Batch;
import com.elbebex.push.dynamic.proto.PushProtos.Detail;
import com.elbebex.push.dynamic.connection.model.Action;
import com.elbebex.push.dynamic.connection.model.FullConnection;
import com.elbebex.push.dynamic.connection.model.Notifier;
import com.elbebex.push.dynamic.connection.model.Receiver;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.dynamic.sync.model.HostList;
import com.elbebex.push.dynamic.protocol.message.ReceiveMessage;
import com.elbebex.push.dynamic.protocol.message.SendMessage;
import com.elbebex.push.dynamic.protocol.connect.HostHelper;
import com.elbebex.push.dynamic.protocol.connect.HostManager;
import com.elbebex.push.dynamic.message.BaseMessage;
import com.elbebex.push.dynamic.message.PushMessage;
import com.elbebex.push.dynamic.message.ReceivedMessageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class PushConnectionManager implements FullConnection<SendMessage, ReceiveMessage>, Notifier {
    private TcpClient connection;
    /**
     * Never changed in this class, so every TcpClient is built with false.
     */
    private boolean secure = false;

    public PushConnectionManager() {
    }

    /**
     * A connection that is no longer active is disconnected and dropped before a new attempt. If
     * filtering leaves no endpoint, the host cache is cleared and the host list is fetched and
     * filtered once more; if there is still none, the result is failure.
     */
    @Override
    public synchronized ResultCode getResult() {
        if (isActive()) {
            return ResultCode.success;
        }
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        HostList hostList = HostManager.getInstance().getHost();
        List<HostList.Endpoint> endpoints = HostHelper.filterHosts(hostList);
        if (endpoints == null || endpoints.isEmpty()) {
            HostManager.getInstance().clearCache();
            hostList = HostManager.getInstance().getHost();
            endpoints = HostHelper.filterHosts(hostList);
        }
        if (endpoints == null || endpoints.isEmpty()) {
            return ResultCode.failure;
        }
        // Endpoints are tried in list order. Code 1 ends with success and resets that endpoint's
        // failCount; code 22 clears the host cache and code 20 just fails, and both skip the
        // remaining endpoints. A null result moves on without touching failCount, and any other
        // code raises failCount and moves on. For example, codes 5 then 1 leave the first
        // endpoint's failCount one higher and keep the second client.
        for (HostList.Endpoint endpoint : endpoints) {
            TcpClient client = new TcpClient(endpoint.host, endpoint.port, hostList.token, secure);
            client.setResponseCallback(new MessageHandler());
            ResultCode rc = client.getResult();
            if (rc == null) {
                client.disconnect();
                continue;
            }
            switch (rc.getCode()) {
                case 1:
                    endpoint.failCount = 0;
                    if (connection != client) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        // Only the kept client gets a ConnectedCallback; discarded candidates are
                        // disconnected without one.
                        client.setDisconnectListener(new ConnectedCallback());
                        connection = client;
                    }
                    return ResultCode.success;
                case 22:
                    client.disconnect();
                    HostManager.getInstance().clearCache();
                    return ResultCode.failure;
                case 20:
                    client.disconnect();
                    return ResultCode.failure;
                default:
                    client.disconnect();
                    endpoint.failCount++;
                    break;
            }
        }
        return ResultCode.failure;
    }

    /**
     * Returns 1 when there is no connection, without reaching a TcpClient; otherwise returns the
     * TcpClient's own result.
     */
    @Override
    public int request(int command, String msg) {
        TcpClient connection = this.connection; // getResult may null the field meanwhile
        if (connection != null) {
            return connection.request(command, msg);
        }
        return 1;
    }

    @Override
    public synchronized boolean isActive() {
        if (connection != null) {
            return connection.isActive();
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        TcpClient connection = this.connection; // getResult may null the field meanwhile
        if (connection != null) {
            return connection.isAvailable();
        }
        return false;
    }

    @Override
    public void notifyChange() {
        TcpClient connection = this.connection; // getResult may null the field meanwhile
        if (connection != null) {
            connection.notifyChange();
        }
    }

    /**
     * Closes the client but keeps the reference, which getResult replaces on its next call once
     * isActive is false.
     */
    @Override
    public synchronized void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public boolean isConnected() {
        TcpClient connection = this.connection; // getResult may null the field meanwhile
        if (connection != null) {
            return connection.isConnected();
        }
        return false;
    }

    /**
     * Receiver set on every candidate TcpClient in getResult; it expects each received object to
     * be a ReceiveMessage.
     */
    private final class MessageHandler implements Receiver {

        MessageHandler() {
        }

        /**
         * Payloads other than a Batch are ignored. For a Batch with no items, list stays null and
         * handleMessages still receives null.
         */
        @Override
        public void onReceive(Object received) {
            ReceiveMessage message = (ReceiveMessage) received;

            if (message.getPayload() instanceof Batch) {
                Batch batch = (Batch) message.getPayload();
                // The context and dhid are read once per batch and used for every DataStore read
                // and write below.
                Context mApplication = AppContextHolder.getContext();
                String dhid = AccountManager.getDhid();
                List<BaseMessage> list = null;
                if (batch != null && batch.getItemsCount() > 0) {
                    list = new ArrayList<BaseMessage>();
                    int until;
                    // highest sequence seen per sequence type, saved after the whole batch
                    SparseIntArray untilMap = new SparseIntArray();
                    for (Detail detail : batch.getItems()) {
                        // The batch's sync type decides how sequences are stored. With sync type 1
                        // each item is saved at once, but only if its sequence is exactly one past
                        // the stored value. For example, stored 7 accepts 8, while 9 or a repeated
                        // 7 leave it at 7.
                        if (batch.getSyncType() == 1) {
                            until = DataStore.getSequenceByType(mApplication, dhid, detail.getSequenceType());
                            if (detail.getSequence() == until + 1) {
                                DataStore.saveSequence(mApplication, dhid, detail.getSequenceType(), detail.getSequence());
                            }
                        } else {
                            // With sync type 0 the highest sequence per sequence type is collected
                            // and saved after the loop, so they may arrive in any order; 5, 9, 7
                            // saves 9. Any other sync type stores no sequence.
                            if (batch.getSyncType() == 0) {
                                // -1 marks a sequence type not yet seen in this batch, so its
                                // first item is always recorded.
                                until = untilMap.get(detail.getSequenceType(), -1);
                                if (until == -1 || until < detail.getSequence()) {
                                    untilMap.put(detail.getSequenceType(), detail.getSequence());
                                }
                            }
                        }
                        // Items without a request id still advance the sequence above but produce
                        // no message and no report event.
                        if (!TextUtils.isEmpty(detail.getRequestId())) {
                            if (!TextUtils.isEmpty(detail.getBody())) {
                                DebugLog.debug("MessageBody:" + detail.getBody());
                            }
                            // The body is parsed only when it is non-empty; if it yields no
                            // object, the message keeps only the fields copied from the Detail.
                            JSONObject body = !TextUtils.isEmpty(detail.getBody()) ? JSONUtil.getJSONObject(detail.getBody()) : null;
                            PushMessage m = new PushMessage();
                            m.requestId = detail.getRequestId();
                            m.sequence = detail.getSequence();
                            m.sequenceType = detail.getSequenceType();
                            m.tag = detail.getTag();
                            // The batch's sync type is copied to each message and its report
                            // event.
                            m.syt = batch.getSyncType();
                            m.body = detail.getBody();
                            if (body != null) {
                                // Missing keys give the org.json defaults: 0 for numbers and an
                                // empty string for strings.
                                m.messageType = body.optInt("msgType");
                                m.refId = body.optString("refId");
                                m.clientExpiredTime = body.optLong("eTime");
                                m.dc = body.optInt("dc");
                                m.thirdPartyDc = body.optString("tPartyDC");
                                // A notification is built only when anotification is a non-empty
                                // object; otherwise m.notification stays unset.
                                JSONObject anotificationJson = body.optJSONObject("anotification");
                                if (anotificationJson != null && anotificationJson.length() > 0) {
                                    PushMessage.Notification n = new PushMessage.Notification();
                                    n.title = anotificationJson.optString("title");
                                    n.content = anotificationJson.optString("content");
                                    n.subTitle = anotificationJson.optString("subTitle");
                                    n.showTime = anotificationJson.optLong("showTime");
                                    n.notifyId = anotificationJson.optInt("notifyId");
                                    n.template = anotificationJson.optInt("template");
                                    n.button = anotificationJson.optString("btn");
                                    n.icon = anotificationJson.optString("icon");
                                    n.showType = anotificationJson.optInt("showType");
                                    n.payload = anotificationJson.optString("payload");
                                    n.showLevel = anotificationJson.optInt("showLevel");
                                    // event is read with optString and parsed by JSONUtil, so it
                                    // may be a nested object, whose JSON text optString returns,
                                    // or a string holding JSON. The event fields are filled only
                                    // when parsing yields an object.
                                    JSONObject eventJson = JSONUtil.getJSONObject(anotificationJson.optString("event"));
                                    if (eventJson != null) {
                                        n.eventType = eventJson.optInt("act");
                                        n.eventUrl = eventJson.optString("url");
                                        n.eventBrowser = eventJson.optInt("browser");
                                        n.eventAppAction = eventJson.optString("action");
                                        n.eventAppPackage = eventJson.optString("app");
                                        n.eventExtra = eventJson.optString("extra");
                                    }
                                    m.notification = n;
                                }
                                // A transfer is attached only for a non-empty message object, with
                                // its tAction and content keys filling action and message.
                                JSONObject tJson = body.optJSONObject("message");
                                if (tJson != null && tJson.length() > 0) {
                                    PushMessage.Transfer t = new PushMessage.Transfer();
                                    t.action = tJson.optString("tAction");
                                    t.message = tJson.optString("content");
                                    m.transfer = t;
                                }
                            }
                            // The event copies the message's sequence type, sequence, request id,
                            // reference id and sync type, with source and status fixed at 1.
                            ReportEvent eventItem = new ReportEvent();
                            eventItem.setSequenceType(m.sequenceType);
                            eventItem.setSequence(m.sequence);
                            eventItem.setRequestId(m.requestId);
                            eventItem.setRefId(m.refId);
                            eventItem.setSource(1);
                            eventItem.setStatus(1);
                            eventItem.setSyt(m.syt);

                            // The third-party data string is submitted only when the body supplied
                            // a non-empty tPartyDC.
                            if (!TextUtils.isEmpty(m.thirdPartyDc)) {
                                ThirdPartyReporter.getInstance().submit(m.thirdPartyDc);
                            }
                            // A report event is sent for every message with a request id, before
                            // handleMessages runs.
                            Reporter.report("012003", eventItem.getData(), m.syt, m.dc);
                            list.add(m);
                        }
                    }
                    // The maxima collected in untilMap are written only after every item is
                    // processed, with one write per sequence type.
                    if (batch.getSyncType() == 0) {
                        int size = untilMap.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                DataStore.saveSequence(mApplication, dhid, untilMap.keyAt(i), untilMap.valueAt(i));
                            }
                        }
                    }
                }
                // Items without a request id are not in the list, so it may be empty even for a
                // non-empty batch.
                ReceivedMessageManager.getInstance().handleMessages(list);
            }
        }
    }

    /**
     * Set as the disconnect listener of the kept client in getResult; each time perform runs, it
     * reports error 1003 through ErrorReporter.
     */
    private final class ConnectedCallback implements Action {

        ConnectedCallback() {
        }

        @Override
        public void perform() {
            ErrorReporter.report(1003);
        }
    }
}
