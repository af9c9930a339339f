/*
 * Plain mutable holder for the routing and sequencing fields shared by push messages, with the
 * content itself as a string in body.
 */
package com.elbebex.push.dynamic.message;

/**
 * What every push message carries besides its content.
 */
public class BaseMessage {
    public String requestId;
    public int sequence;
    public int sequenceType;
    public String refId;
    public int dc;
    public int messageType;
    public String thirdPartyDc;
    public String receiveChannel;
    public String fromPackage;
    public String toPackage;
    public int syt;
    public long clientExpiredTime;
    public String tag;
    public String body;
}
