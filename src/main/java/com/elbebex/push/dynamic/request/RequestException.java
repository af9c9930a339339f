/*
 * Checked exception that sendRequest throws when a request times out or fails.
 */
package com.elbebex.push.dynamic.request;

/**
 * Socket请求异常。
 */
public final class RequestException extends Exception {

    public RequestException(String msg) {
        super(msg);
    }

}
