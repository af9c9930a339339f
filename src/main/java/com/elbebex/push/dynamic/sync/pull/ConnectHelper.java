/*
 * Performs the connect-and-register handshake for a TcpClient and answers the server's push
 * batches. TcpClient.getResult calls connectTo, which opens the socket, starts the reader thread
 * and then sends a register request through client.request. It turns the RegisterResponse into a
 * ResultCode, storing the push id and adjusting ServerClock along the way. The reader thread calls
 * dispatchPush for every parsed message after handing it to the request dispatcher, and
 * dispatchPush writes acknowledgements straight to the socket. Both methods are static and keep no
 * state of their own.
 */
package com.elbebex.push.dynamic.sync.pull;

import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.PlatformUtil;
import com.elbebex.push.common.utils.StringUtil;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.connection.model.ResultCode;
import com.elbebex.push.dynamic.protocol.message.ReceiveMessage;
import com.elbebex.push.dynamic.protocol.message.SendMessage;
import com.elbebex.push.dynamic.protocol.connect.RequestBuilder;
import com.elbebex.push.dynamic.wire.codec.Payload;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.dynamic.base.util.ServerClock;
import com.elbebex.push.dynamic.proto.PushProtos.Batch;
import com.elbebex.push.dynamic.proto.PushProtos.Detail;
import com.elbebex.push.dynamic.proto.PushProtos.RegisterRequest;
import com.elbebex.push.dynamic.proto.PushProtos.RegisterResponse;
import com.elbebex.push.dynamic.proto.PushProtos.Score;
import com.elbebex.push.dynamic.storage.PushIdStore;

import java.net.InetSocketAddress;
import java.util.Iterator;

/**
 * Holds no fields; TcpClient keeps an instance only so it can test it against null, and it clears
 * that reference once the client is released.
 */
public final class ConnectHelper {

    /**
     * Steps run in this order: network check, socket options, connect with a 15 s timeout, start
     * the reader, then register with operation 1. The result is 20 with no network and 21 when the
     * connect or the reader fails. A RegisterResponse result code of 0 means success and 3 gives
     * 22; anything else is failure. Every non-success path ends in disconnect, which is idempotent, so
     * calling it twice is harmless.
     */
    static ResultCode connectTo(TcpClient client, String host, int port, String pushToken, boolean secure) {
        // Stays null until a branch assigns it; a null left here, or reset by the catch, becomes
        // failure further down.
        ResultCode result = null;

        try {
            // Without a network, no socket call is attempted at all.
            if (!PlatformUtil.isNetworkConnected(AppContextHolder.getContext())) {
                result = ResultCode.of(20);
            } else {

                // These options are set on the unconnected socket so they are already in force
                // when connect opens it.
                client.setKeepAlive(true);
                client.setTcpNoDelay(true);

                DebugLog.log("connect tcp server : " + host + ":" + port);

                // Blocks for up to 15000 ms; a timeout or refusal throws into the catch below and
                // yields failure, not 21.
                client.connect(new InetSocketAddress(host, port), 15000);

                if (client.isConnected()) {

                    // Must run before client.request, because startReader creates the dispatcher
                    // that request uses and starts the thread that delivers the reply to it.
                    if (client.startReader()) {

                        SendMessage sendMessage = new SendMessage();
                        sendMessage.setOpr(1);

                        RegisterRequest registerRequest = RequestBuilder.buildRegisterRequest(pushToken, secure);
                        sendMessage.setPayload(registerRequest);

                        // Comes back null on timeout or on any error, because TcpClient.request
                        // catches everything.
                        ReceiveMessage receiveMessage = client.request(sendMessage, 15000);

                        RegisterResponse body = null;
                        if (receiveMessage != null) {
                            Payload msg = receiveMessage.getPayload();
                            // A reply that carries a different payload type is handled the same as
                            // no reply at all.
                            if (msg instanceof RegisterResponse) {
                                body = (RegisterResponse) msg;
                            }
                        }

                        if (body != null) {

                            // The dhid in this log line comes from the outgoing request, not from
                            // the response.
                            DebugLog.log("Receive pushId:" + body.getPushId() + ", dhid:" + registerRequest.getRegisterInfo().getDhid());

                            String serverTime = body.getServerTime();
                            if (!TextUtils.isEmpty(serverTime)) {
                                // Values of 0 or below, including the -1 default, leave ServerClock
                                // unchanged.
                                long serverMillis = StringUtil.getLong(serverTime, -1);
                                if (serverMillis > 0) {
                                    ServerClock.setServerTime(serverMillis);
                                }
                            }

                            if (body.getResultCode() == 0) {
                                // The numeric push id is stored as its decimal string, for example
                                // 12345 becomes "12345".
                                PushIdStore.savePushId(AppContextHolder.getContext(), String.valueOf(body.getPushId()));
                                result = ResultCode.success;
                            } else {
                                client.disconnect();
                                if (body.getResultCode() == 3) {
                                    result = ResultCode.of(22);
                                } else {
                                    result = ResultCode.failure;
                                }
                            }
                        } else {
                            result = ResultCode.failure;
                        }
                    } else {
                        result = ResultCode.of(21);
                    }
                } else {
                    result = ResultCode.of(21);
                }
            }

        } catch (Throwable ce) {
            result = null;
            PushLog.e(ce);
        }

        if (result == null) {
            result = ResultCode.failure;
        }

        if (!ResultCode.isSuccess(result))
            client.disconnect();

        return result;
    }

    /**
     * Runs on the reader thread. A batch with operation 5 is acknowledged only if at least one
     * item has a non-empty request id. The acknowledgement echoes the operation and sequence with a
     * Score of 0 and waits for no reply. Exceptions are only logged, so the read loop continues.
     */
    static void dispatchPush(TcpClient client, ReceiveMessage message) {
        try {
            // Only operation 5 is answered; every other message, including register replies,
            // passes through without a reply.
            if (client != null && message.getOpr() == 5) {
                boolean match = false;
                Payload batch = message.getPayload();
                if (batch instanceof Batch) {
                    Batch pushBatch = (Batch) batch;
                    if (pushBatch != null && pushBatch.getItems() != null) {
                        Iterator<Detail> iter = pushBatch.getItems().iterator();
                        while (iter.hasNext()) {
                            Detail detail = iter.next();
                            if (detail != null) {
                                // The loop stops at the first item that has a request id, so a
                                // batch sends one acknowledgement however many items match. For
                                // example, with three items whose ids are empty, set and set, the
                                // search stops at the second.
                                if (!TextUtils.isEmpty(detail.getRequestId())) {
                                    match = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (match) {
                    SendMessage sendMessage = new SendMessage();
                    sendMessage.setOpr(message.getOpr());
                    // Echoing the incoming sequence number lets the server pair this
                    // acknowledgement with its push.
                    sendMessage.setSeq(message.getSeq());
                    Score score = new Score();
                    score.setValue(0);
                    sendMessage.setPayload(score);
                    // Written directly on the reader thread, bypassing the dispatcher, so no
                    // pending request is registered. A false return for an unconnected socket is
                    // ignored.
                    client.writePacket(sendMessage);
                }
            }
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }
}
