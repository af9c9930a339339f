/*
 * Holds one pending synchronous request: the key it is stored under in RequestManager, the
 * payload, the timing used for expiry and the listener that receives its outcome.
 */
package com.elbebex.push.dynamic.request;

/**
 * Socket 请求包装对象，用来处理回调。
 *
 * @param <Request>  请求对象
 * @param <Response> 返回对象
 */
public final class RequestEntry<Request, Response> {

    // 消息保存的键值
    private String key;

    // 请求对象
    private Request request;

    // 消息处理起始时间戳
    private long startTime;

    // 消息超时时长
    private long timeout;

    // 消息处理回调
    private RequestListener<Request, Response> callback;

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    public final void setRequest(Request request) {
        this.request = request;
    }

    public final Request getRequest() {
        return request;
    }

    public final long getStartTime() {
        return startTime;
    }

    /**
     * Must come from SystemClock.elapsedRealtime, because the worker expires the entry once
     * elapsedRealtime minus this value reaches the timeout.
     */
    public final void setStartTime(long start) {
        this.startTime = start;
    }

    public final long getTimeout() {
        return timeout;
    }

    /**
     * Milliseconds; a start of 1000 with a timeout of 3000 expires at elapsed time 4000.
     */
    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public final void setCallback(RequestListener<Request, Response> callback) {
        this.callback = callback;
    }

    public final RequestListener<Request, Response> getCallback() {
        return callback;
    }

}
