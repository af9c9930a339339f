/*
 * One-shot thread that sends a single request: it queues the entry to wake the timeout worker,
 * then hands the payload to the manager's handler. If there is no handler, dispatch returns false
 * or the queue put is interrupted, the listener gets onFailure and the key is marked complete.
 */
package com.elbebex.push.dynamic.request;

import com.elbebex.push.common.log.PushLog;

/**
 * Socket 请求处理器。
 */
final class RequestSender extends Thread {

    final RequestManager manager;

    final RequestEntry request;

    RequestSender(RequestManager manager, RequestEntry req) {
        this.manager = manager;
        this.request = req;
    }

    @Override
    public final void run() {
        boolean callbackSucc = false;
        @SuppressWarnings("unchecked")
        RequestManager.RequestHandler<Object, Object> handler = manager.handler;
        if (handler != null && request != null) {
            try {
                // 添加请求到请求管理器队列中
                // The worker is blocked in take() until something is queued here.
                manager.requestQueue.put(request);
                // Queuing comes first, so the worker is already watching the entry while dispatch
                // runs.
                if (handler.dispatch(request.getRequest())) {
                    callbackSucc = true;
                }
            } catch (InterruptedException e) {
                PushLog.e(e);
            }
        }
        // 请求发送失败
        if (!callbackSucc) {
            @SuppressWarnings("unchecked")
            RequestListener<Object, Object> callback = request.getCallback();
            if (callback != null) {
                callback.onFailure();
            }
            manager.markCompleted(request.getKey());
        }
    }

}
