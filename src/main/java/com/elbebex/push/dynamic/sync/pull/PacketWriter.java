/*
 * Lets a RequestManager drive a TcpClient. The manager calls dispatch to write an outgoing
 * SendMessage through the client's writePacket, and calls deliver to pass a matched ReceiveMessage
 * on to the client's responseCallback, if one is set.
 */
package com.elbebex.push.dynamic.sync.pull;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.dynamic.request.RequestManager;
import com.elbebex.push.dynamic.protocol.message.ReceiveMessage;
import com.elbebex.push.dynamic.protocol.message.SendMessage;

final class PacketWriter implements RequestManager.RequestHandler {
    final TcpClient owner;

    PacketWriter(TcpClient owner) {
        this.owner = owner;
    }

    @Override
    public final boolean dispatch(Object request) {
        // A false result, whether from an unconnected socket or from a caught exception, is what
        // tells the manager the send failed.
        return write((SendMessage) request);
    }

    @Override
    public final void deliver(Object response) {
        ReceiveMessage resp = (ReceiveMessage) response;
        // The callback can be cleared by releaseResources, which leaves the response undelivered.
        if (owner.responseCallback != null)
            owner.responseCallback.onReceive(resp);
    }

    private boolean write(SendMessage request) {
        boolean sent = false;
        try {
            sent = owner.writePacket(request);
        } catch (Throwable e) {
            PushLog.e(e);
        }
        return sent;
    }
}
