package com.elbebex.push.dynamic.protocol.message;

/**
 * 发出去的消息
 * @see Message
 */
public final class SendMessage extends Message {
    /** The frame's version byte. */
    public static final byte VERSION = 0;
    /** Version, length, operation and sequence: 1 + 4 + 1 + 2 bytes. */
    public static final int HEADER_LENGTH = 8;
}
