package com.elbebex.push.dynamic.protocol.message;

/**
 * 发出去的消息
 * @see Message2
 */
public final class SendMessage extends Message2 {
}
