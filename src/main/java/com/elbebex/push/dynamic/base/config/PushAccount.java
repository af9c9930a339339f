package com.elbebex.push.dynamic.base.config;

/**
 * The push account of this app on this device.
 */
public final class PushAccount {
    public String dhid;
    public String appId;
    public String appSecret;
    public String channel;
    public String uhid;
    public String appVerCode;
    public String accountId;
    public String accountType;
    public String accountToken;
}
