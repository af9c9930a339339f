/*
 * Holds one protocol message: an opcode, a sequence number drawn from ProtocolUtils when first
 * needed, and an optional Payload. key() joins the opcode and sequence into a string.
 */
package com.elbebex.push.dynamic.protocol.message;

import com.elbebex.push.dynamic.protocol.connect.ProtocolUtils;
import com.elbebex.push.dynamic.wire.codec.Payload;

/**
 * 消息对象
 */
public class Message {
    /**
     * 预留的bytes
     */
    public static final byte[] reservedBytes = new byte[] { (byte) 0, (byte) 0 };

    public static final int maxVersion = 9;

    /**
     * 操作码
     */
    private int opr;

    /**
     * 消息序列号（-1024 表示尚未分配）
     */
    private int seq = -1024;

    /**
     * 消息内容
     */
    private Payload payload;

    public final int getOpr() {
        return opr;
    }

    /**
     * Changing the opcode after key() has been used yields a different key for the same message.
     */
    public final void setOpr(int opr) {
        this.opr = opr;
    }

    /**
     * The sequence is assigned lazily from ProtocolUtils.nextSeq() on the first read while it
     * still holds -1024. Synchronization makes concurrent first reads see the same value.
     */
    public final synchronized int getSeq() {
        if (seq == -1024) {
            seq = ProtocolUtils.nextSeq();
        }
        return seq;
    }

    /**
     * Setting -1024 makes the next getSeq draw a new number from ProtocolUtils.
     */
    public final synchronized void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Null until setPayload is called.
     */
    public final Payload getPayload() {
        return payload;
    }

    public final void setPayload(Payload payload) {
        this.payload = payload;
    }

    /**
     * Combines the opcode and the sequence, for example opr 1 and seq 42 give "1_42". Calling this
     * assigns a sequence if none was set yet.
     */
    public final String key() {
        return "" + opr + "_" + this.getSeq();
    }
}
