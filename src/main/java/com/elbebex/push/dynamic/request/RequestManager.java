/*
 * Matches synchronous requests to responses by a caller-chosen key. sendRequest stores a
 * RequestEntry in pendingRequests and starts a RequestSender, which queues the entry and
 * dispatches the payload through the handler. sendRequest then blocks on a WakeLockValue until
 * SyncCallback records an outcome or the wait bound runs out. deliverResponse completes a matching
 * entry and passes unmatched responses to handler.deliver. Meanwhile the Worker thread checks
 * pending entries about every 100 ms under a wake lock and fires onTimeout for expired ones. Map
 * changes that must be atomic go through mapMonitor, and stop() ends the worker and fails whatever
 * is still pending.
 */
package com.elbebex.push.dynamic.request;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.connection.WakeLockValue;
import com.elbebex.push.support.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Socket 消息管理器。
 *
 * @param <Request>  请求对象
 * @param <Response> 返回对象
 */
public final class RequestManager<Request, Response> {

    /**
     * Transport supplied by the owner: dispatch sends a payload and returns false to fail the
     * request at once, and deliver receives responses that match no pending key.
     */
    public interface RequestHandler<Request, Response> {
        boolean dispatch(Request request);

        void deliver(Response response);
    }

    /**
     * Background thread that expires pending requests. It blocks in take() until a request is
     * queued. Then, holding the wake lock, it scans map snapshots every 100 ms until the map is
     * empty, and releases the lock before blocking again.
     */
    private final class Worker implements Runnable {

        @Override
        public final void run() {
            // Local monitor used only for the 100 ms pause between passes; no other code can reach
            // it to notify, so each pause normally runs its full length.
            Object object = new Object();
            while (running) {
                try {
                    // 等待新的请求加入队列
                    requestQueue.take();
                    // take() returns once for every queued object, and the objects themselves are
                    // discarded. stop() queues a dummy object, so a blocked worker wakes, sees
                    // running false here and leaves the loop.
                    if (!running) {
                        continue;
                    }
                    synchronized (wakeLockMonitor) {
                        try {
                            // The lock is created on the first session and reused. Any error in
                            // creating or acquiring it is swallowed, so timeout checking still
                            // goes on.
                            if (wakeLock == null) {
                                wakeLock = ((PowerManager) AppContextHolder.getContext()
                                        .getSystemService(Context.POWER_SERVICE)).newWakeLock(1,
                                        "push_request_timeout_lock");
                            }
                            if (wakeLock != null) {
                                wakeLock.acquire();
                            }
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                    // Keys marked complete hold the sentinel until a pass of this loop removes
                    // them, so the map empties and the loop ends.
                    while (!pendingRequests.isEmpty() && running) {
                        Map<String, Object> requests = null;
                        synchronized (mapMonitor) {
                            // Each pass iterates a copy taken under mapMonitor, so puts and
                            // removals by other threads during the pass do not disturb the
                            // iteration.
                            requests = new HashMap<String, Object>(pendingRequests);
                        }
                        if (requests != null && !requests.isEmpty()) {
                            Iterator<Map.Entry<String, Object>> itor = requests.entrySet().iterator();
                            long cur = SystemClock.elapsedRealtime();
                            while (itor.hasNext() && running) {
                                Map.Entry<String, Object> entry = itor.next();
                                String key = entry.getKey();
                                Object val = entry.getValue();
                                if (val == null || val == sentinel) {
                                    synchronized (mapMonitor) {
                                        if (pendingRequests != null && !pendingRequests.isEmpty()) {
                                            pendingRequests.remove(key);
                                        }
                                    }
                                    continue;
                                }
                                if (val instanceof RequestEntry) {
                                    @SuppressWarnings("unchecked")
                                    RequestEntry<Request, Response> request = (RequestEntry<Request, Response>) val;
                                    // Expired once elapsed time since start reaches the timeout:
                                    // start 1000 with timeout 3000 is still pending at 3999 and
                                    // expires at 4000. Expiry can fire up to one pause late, since
                                    // it is checked only once per pass.
                                    if (request != null && cur - request.getStartTime() >= request.getTimeout()) {
                                        // 重新取回请求对象，确保对象是同一个
                                        synchronized (mapMonitor) {
                                            // Re-reading under mapMonitor means an entry already
                                            // answered or failed now holds the sentinel and gets
                                            // no onTimeout.
                                            Object o = null;
                                            if (pendingRequests != null) {
                                                o = pendingRequests.get(key);
                                            }
                                            if (o != null && o != sentinel && o instanceof RequestEntry) {
                                                @SuppressWarnings("unchecked")
                                                RequestEntry<Request, Response> rq = (RequestEntry<Request, Response>) o;
                                                // onTimeout runs while mapMonitor is held, so
                                                // responses, completions and new requests on other
                                                // threads wait until it returns.
                                                if (rq.getCallback() != null) {
                                                    rq.getCallback().onTimeout();
                                                }
                                                // 回调以后标记为已完成
                                                markCompleted(key);
                                            }
                                        }
                                    }
                                }
                            }
                            // 如果循环未结束，下一轮等待100ms进入检测
                            if (running) {
                                synchronized (object) {
                                    object.wait(100L);
                                }
                            }
                        }
                    }
                    synchronized (wakeLockMonitor) {
                        try {
                            // Leaving the scan releases the lock. The isHeld checks here and in
                            // the catch and finally blocks keep the repeated releases from acting
                            // twice on one acquire.
                            if (wakeLock != null && wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                } catch (Throwable t) {
                    // Any error, including an interrupt during take or wait, is logged, and the
                    // loop goes on while running stays true.
                    PushLog.e(t);
                    synchronized (wakeLockMonitor) {
                        try {
                            if (wakeLock != null && wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                } finally {
                    synchronized (wakeLockMonitor) {
                        try {
                            if (wakeLock != null && wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                }
            }
        }

        private Worker() {
        }
    }


    // 检测请求超时期间持有的唤醒锁
    private PowerManager.WakeLock wakeLock;

    // 唤醒锁控制
    private Object wakeLockMonitor = new Object();

    // 请求操作控制锁
    private Object mapMonitor = new Object();

    // 正在处理的同步请求
    private ConcurrentHashMap<String, Object> pendingRequests;

    // 请求队列
    LinkedBlockingQueue<Object> requestQueue;

    /**
     * 填充请求槽占位
     */
    private static Object sentinel = new Object();

    /**
     * Set false only by stop(); the worker checks it before each session and between entries.
     */
    private boolean running;

    /**
     * Read by RequestSender for dispatch and by deliverResponse for responses with no pending key.
     */
    RequestHandler<Request, Response> handler;

    public RequestManager(RequestHandler<Request, Response> handler) {
        this.pendingRequests = new ConcurrentHashMap<String, Object>();
        this.requestQueue = new LinkedBlockingQueue<Object>();
        this.handler = handler;
        this.running = true;

        new Thread(new Worker()).start();
    }

    /**
     * 同步发送请求。
     * 
     * @param key      请求Key
     * @param req      请求对象
     * @param timeout  请求超时时间
     * @return 返回对象
     * @throws RequestException 请求超时或失败
     */
    public final Response sendRequest(String key, Request req, long timeout) throws RequestException {
        // SyncCallback writes the outcome into this waiter, which the calling thread blocks on
        // below.
        WakeLockValue<Response> waiter = new WakeLockValue<Response>();
        SyncCallback callback = new SyncCallback(this, waiter);
        RequestEntry<Request, Response> request = new RequestEntry<Request, Response>();
        request.setKey(key);
        request.setRequest(req);
        request.setTimeout(timeout);
        request.setStartTime(SystemClock.elapsedRealtime());
        request.setCallback(callback);

        // The entry is stored before the sender starts, so a response that arrives as soon as
        // dispatch returns finds it instead of going to handler.deliver. A key that is still
        // pending is replaced by this entry.
        synchronized (mapMonitor) {
            pendingRequests.put(key, request);
        }
        new RequestSender(this, request).start();

        // The wait bound is 10 ms longer than the timeout; for a timeout of 5000 it is 5010.
        waiter.awaitWakeLock(10L + timeout);
        int status = waiter.getToken();
        // Token 2 comes from onTimeout and 3 from onFailure; onResponse sets 1 together with the
        // value returned below.
        if (status == 2) {
            throw new RequestException("SocketIO request timeout : " + key);
        }
        if (status == 3) {
            throw new RequestException("SocketIO request error : " + key);
        }
        @SuppressWarnings("unchecked")
        Response response = (Response) waiter.getValue();
        return response;
    }

    /**
     * 响应消息回调。
     * 
     * @param key       消息Key
     * @param response  回应数据包
     */
    public final void deliverResponse(String key, Response response) {

        // Lookup, callback and marking happen under one lock, so the worker cannot time out the
        // entry between the match and the completion.
        synchronized (mapMonitor) {
            Object val = null;
            if (pendingRequests != null) {
                val = pendingRequests.get(key);
            }
            if (val != null) {
                // 已完成的请求直接忽略
                if (val == sentinel || !(val instanceof RequestEntry)) {
                    return;
                }
                @SuppressWarnings("unchecked")
                RequestEntry<Request, Response> request = (RequestEntry<Request, Response>) val;
                DebugLog.debug("SocketIO response sync request: " + key);

                // 回调以后标记为已完成
                RequestListener<Request, Response> callback = request.getCallback();
                if (callback != null) {
                    callback.onResponse(response);
                }
                markCompleted(key);
                return;
            }
        }
        // A key not in the map, including one already removed by the worker or by stop(), counts
        // as unsolicited and goes to the handler outside the lock.
        DebugLog.debug("SocketIO response message will disptch..." + key);
        if (handler != null) {
            handler.deliver(response);
        }
    }

    /**
     * Completed keys are overwritten with the sentinel rather than removed, so a late response is
     * dropped instead of being delivered as unsolicited until the worker's next pass removes the
     * key. Nothing is marked when the map is empty, for example after stop().
     */
    final void markCompleted(String key) {
        synchronized (mapMonitor) {
            if (pendingRequests != null && !pendingRequests.isEmpty()) {
                pendingRequests.put(key, sentinel);
            }
        }
    }

    /**
     * Sets running false and queues a dummy object so the worker leaves take(). Then, under
     * mapMonitor, every pending entry gets onFailure and every key, sentinels included, is
     * removed, because the finally block runs on continue too. Later responses for those keys go
     * to the handler.
     */
    public final void stop() {
        running = false;
        try {
            requestQueue.put(new Object());
            synchronized (mapMonitor) {
                if (!pendingRequests.isEmpty()) {
                    Iterator<Map.Entry<String, Object>> itor = pendingRequests.entrySet().iterator();
                    while (itor.hasNext()) {
                        try {
                            Map.Entry<String, Object> entry = itor.next();
                            Object val = entry.getValue();
                            if (val == null || !(val instanceof RequestEntry)) {
                                continue;
                            }
                            @SuppressWarnings("unchecked")
                            RequestEntry<Request, Response> request = (RequestEntry<Request, Response>) val;
                            if (request != null && request.getCallback() != null) {
                                // A throwing listener is ignored, so the remaining entries are
                                // still failed and removed.
                                request.getCallback().onFailure();
                            }
                        } catch (Throwable tt) {
                            // ignore
                        } finally {
                            itor.remove();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            PushLog.e(t);
        }
    }

}
