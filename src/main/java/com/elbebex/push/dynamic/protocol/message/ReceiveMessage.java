package com.elbebex.push.dynamic.protocol.message;

/**
 * 接收到的Message
 * @see Message
 */
public final class ReceiveMessage extends Message {
}
