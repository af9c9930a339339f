/*
 * Decodes one received frame body into a ReceiveMessage. parse accepts only version 0. parseBody
 * reads the opcode and sequence header, logs the whole backing array, and decodes the remaining
 * bytes with the protobuf class chosen by opcode.
 */
package com.elbebex.push.dynamic.protocol.message;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.support.DebugLog;
import com.elbebex.push.dynamic.protocol.connect.ProtocolUtils;
import com.elbebex.push.dynamic.proto.PushProtos.Batch;
import com.elbebex.push.dynamic.proto.PushProtos.Counter;
import com.elbebex.push.dynamic.proto.PushProtos.RegisterResponse;

import java.nio.ByteBuffer;

/**
 * 消息Parser解析类
 */
public final class MessageParser {

    /**
     * 解析消息
     * 
     * @param version
     *            消息版本
     * @param buffer
     *            缓存数据
     * @return 消息对象
     */
    public static ReceiveMessage parse(int version, ByteBuffer buffer) {
        ReceiveMessage m = null;
        // Any non-zero version returns null, so callers must handle a missing message.
        if (version == 0) {
            m = parseBody(buffer);
        } else {
            DebugLog.log("Unknow Data Version");
        }
        return m;
    }

    /**
     * 消息解析
     * 
     * @param buff
     *            缓存数据
     * @return 消息对象
     */
    private static ReceiveMessage parseBody(ByteBuffer buff) {
        // Reading starts at the buffer's current position with one unsigned opcode byte, then a
        // 2-byte unsigned sequence in the buffer's byte order. With the default big-endian order,
        // bytes 05 01 00 give opr 5 and seq 256.
        int opr = ProtocolUtils.toUnsigned(buff.get());
        int seq = ProtocolUtils.toUnsigned(buff.getShort());
        ReceiveMessage m = new ReceiveMessage();
        m.setOpr(opr);
        m.setSeq(seq);

        long time = System.currentTimeMillis();
        DebugLog.log(">>>>>Receive Data (" + time + ") Start>>>>>");

        // array() returns the whole backing array rather than only the remaining bytes, so the
        // logged content also includes the header and anything before the position.
        byte[] bytes = buff.array();

        DebugLog.log("Receive:Opr:" + opr + ", Seq:" + seq);

        DebugLog.log("Receive:Content:" + ProtocolUtils.toHex(bytes));
        DebugLog.log("Receive:ContentBytes:" + ProtocolUtils.toDecString(bytes));
        if (bytes != null) {
            DebugLog.log("Receive:Length:" + bytes.length);
        } else {
            DebugLog.log("Receive:Length:Null");
        }

        // 解析PB;
        try {
            if (buff.hasRemaining()) {
                // The payload is every byte after the header up to the limit; an empty remainder
                // leaves the payload null.
                byte[] sub = new byte[buff.remaining()];
                buff.get(sub);

                DebugLog.log("Receive:PBData:" + ProtocolUtils.toHex(sub));
                // Opcodes map to parsers: 1 to RegisterResponse, 5 to Batch, 3 to Counter. Other
                // opcodes keep a null payload.
                if (opr == 1) {
                    m.setPayload(new RegisterResponse().mergeFrom(sub));
                } else if (opr == 5) {
                    m.setPayload(new Batch().mergeFrom(sub));
                } else if (opr == 3) {
                    m.setPayload(new Counter().mergeFrom(sub));
                } else {
                    DebugLog.log("Receive:ProtoBuf:No PB Parser!");
                }
                if (m.getPayload() != null) {
                    DebugLog.log("Receive:ProtoBuf:" + m.getPayload());
                }
            }
        } catch (Exception e) {
            // A protobuf decode error is logged, and the message is still returned with its opcode
            // and sequence but no payload.
            PushLog.e(e);
            DebugLog.log("Receive:ProtoBuf:PB Parse Error!");
        }

        DebugLog.log("<<<<<Receive Data (" + time + ") End<<<<<");
        return m;
    }
}
