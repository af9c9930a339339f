/*
 * Base of the JSON socket messages. Subclasses fill the protected fields. Every getter returns
 * null for a field that was never set, and respId ties a reply to the request's id.
 */
package com.elbebex.push.dynamic.message.json;

/**
 * A JSON line on the local socket: command, id, the id it answers, and a result code.
 */
public abstract class Message {
    protected String cmd;
    protected String id;
    protected String respId;
    protected String retCode;

    public String getId() {
        return id;
    }

    public String getCmd() {
        return cmd;
    }

    public String getRespId() {
        return respId;
    }

    public String getRetCode() {
        return retCode;
    }
}
