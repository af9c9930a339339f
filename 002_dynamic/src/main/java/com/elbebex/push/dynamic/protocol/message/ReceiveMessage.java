package com.elbebex.push.dynamic.protocol.message;

/**
 * 接收到的Message
 * @see Message2
 */
public final class ReceiveMessage extends Message2 {
}
