/*
 * Keeps a record for each shown push notification, keyed by request id, saves the records to
 * config storage on background threads, and cancels notifications whose client expiry time has
 * passed. put and remove change the map, mark it dirty and start a SaveThread. load starts a
 * LoadThread, which reads the stored JSON, tags each record with _flag 1 and then runs
 * clearExpired. clearExpired sweeps a copy of the map, removes expired records, cancels their
 * notifications and reports them. LoadThread and SaveThread share writeLock, so a save never
 * interleaves with a load, while sweeps use the separate lock.
 */
package com.elbebex.push.dynamic.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.JSONUtil;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.report.Reporter;
import com.elbebex.push.dynamic.report.ReportEvent;
import com.elbebex.push.dynamic.core.config.PushConfig;
import com.elbebex.push.dynamic.base.util.ServerClock;
import com.elbebex.push.dynamic.message.MessageParser;
import com.elbebex.push.dynamic.message.PushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 按RequestId存储通知栏消息信息,过期时清除通知栏
 */
public final class NotificationCache {

    // 过期清理锁
    private Object lock = new Object();

    // 写入锁,保证同一作用域下,写入或读取原子性
    private Object writeLock = new Object();


    /**
     * Set whenever the map changes; SaveThread clears it before writing, so a change made during a
     * write sets it again and starts another save.
     */
    private AtomicBoolean dirty;

    /**
     * Concurrent map so callers can put and remove while worker threads copy it; values are the
     * small JSON records built in put or read back from storage.
     */
    private ConcurrentHashMap<String, JSONObject> entries;


    private static NotificationCache instance;

    // 单例NotificationCache
    public static synchronized NotificationCache getInstance() {
        // Lazily created singleton; getInstance is synchronized, so only one instance is ever
        // built.
        if (NotificationCache.instance == null) {
            NotificationCache.instance = new NotificationCache();
        }
        return NotificationCache.instance;
    }

    private NotificationCache() {
        dirty = new AtomicBoolean(false);
        entries = new ConcurrentHashMap<>();
    }

    /**
     * Returns at once; stored records arrive later and replace any record put meanwhile under the
     * same request id.
     */
    public final void load() {
        new LoadThread().start();
    }


    /**
     * A null message is ignored; message.requestId must not be null, because ConcurrentHashMap
     * rejects null keys.
     */
    public final void put(PushMessage message) {
        if (message != null) {
            JSONObject extra = new JSONObject();
            JSONUtil.put(extra, "requestId", message.requestId);
            JSONUtil.put(extra, "sequence", message.sequence);
            JSONUtil.put(extra, "sequenceType", message.sequenceType);
            JSONUtil.put(extra, "refId", message.refId);
            JSONUtil.put(extra, "dc", message.dc);
            JSONUtil.put(extra, "messageType", message.messageType);
            JSONUtil.put(extra, "ThirdPartyDC", message.thirdPartyDc);
            JSONUtil.put(extra, "receiveChannel", message.receiveChannel);
            JSONUtil.put(extra, "fromPackage", message.fromPackage);
            JSONUtil.put(extra, "toPackage", message.toPackage);
            JSONUtil.put(extra, "syt", message.syt);
            JSONUtil.put(extra, "clientExpiredTime", message.clientExpiredTime);
            // 加入_notifyId字段
            JSONUtil.put(extra, "_notifyId", MessageParser.computeNotificationId(message));
            // 存在重复覆盖
            entries.put(message.requestId, extra);
            // Every accepted put marks the map dirty and starts a save, so each call writes the
            // whole map again.
            dirty.set(true);
            persistIfDirty();
        }
    }


    /**
     * An empty or unknown id leaves dirty untouched, so no save starts unless an earlier change is
     * still pending.
     */
    public final void remove(String requestId) {
        removeEntry(requestId);
        persistIfDirty();
    }


    /**
     * Removes without saving, so a sweep can drop many records and then save once; dirty is set
     * only when a record was really present.
     */
    private void removeEntry(String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            JSONObject entry = entries.remove(requestId);
            if (entry != null) {
                dirty.set(true);
            }
        }
    }

    /**
     * 持久化数据
     */
    private void persistIfDirty() {
        // Each call while dirty starts a new thread; several may run, but writeLock makes them
        // write one after another, each from a fresh copy.
        if (dirty.get()) {
            new SaveThread().start();
        }
    }

    /**
     * 内存更新队列,触发通知栏消失
     */
    public final void clearExpired(Context appContext) {
        // Serialises sweeps; a sweep started from LoadThread also holds writeLock, so a save it
        // triggers waits until the load ends.
        synchronized (lock) {
            if (entries == null) {
                return;
            }
            if (entries.isEmpty()) {
                return;
            }
            // Without a context, expired records are still removed, but nothing is cancelled or
            // reported.
            NotificationManager mgr = null;
            if (appContext != null) {
                mgr = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Loops over a copy so removeEntry can change the live map during the loop.
            Map<String, JSONObject> tmp = new HashMap<>(entries);
            if (!tmp.isEmpty()) {
                for (Map.Entry<String, JSONObject> entry : tmp.entrySet()) {
                    // The per-record try means a bad record is skipped while the sweep goes on.
                    try {
                        String requestId = entry.getKey();
                        JSONObject extra = entry.getValue();
                        if (extra == null) {
                            removeEntry(requestId);
                            continue;
                        }
                        // optLong gives 0 when the field is missing, so such a record counts as
                        // expired at the first sweep; e.g. expiry 1000 against a clock of 2000 is
                        // expired.
                        long clientExpiredTime = extra.optLong("clientExpiredTime");
                        boolean isExpired = clientExpiredTime < ServerClock.currentTimeMillis();
                        if (isExpired) {
                            removeEntry(requestId);
                            if (mgr != null) {
                                // 1. 触发通知栏消失
                                mgr.cancel(extra.optInt("_notifyId", 0));
                                // 2. 记录失败埋点
                                String sequence = extra.optString("sequence");
                                String sequenceType = extra.optString("sequenceType");
                                String rid = extra.optString("requestId");
                                String refId = extra.optString("refId");
                                int syt = extra.optInt("syt");
                                // _flag is set only by LoadThread and never saved, so source 2
                                // marks records read from storage and 1 marks records put in this
                                // process.
                                int falgs = extra.optInt("_flag", 0);
                                ReportEvent event = new ReportEvent();
                                event.setSequenceType(sequenceType);
                                event.setSequence(sequence);
                                event.setRequestId(rid);
                                event.setRefId(refId);
                                event.setEventType(4);
                                event.setSyt(syt);
                                if (falgs == 1) {// 来源于缓存文件的数据
                                    event.setSource(2);
                                } else {
                                    event.setSource(1);
                                }
                                // 3.上报POINT
                                Reporter.report("012003", event.build(), 0, 0);
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
            // Saves once after the sweep, and only if some record was removed.
            persistIfDirty();
        }

    }

    // 数据加载线程
    private final class LoadThread extends Thread {

        @Override
        public final void run() {
            // Holding writeLock keeps a SaveThread from writing a half-loaded map over the stored
            // data.
            synchronized (writeLock) {
                try {
                    final String jsonStr = PushConfig.getNotificationCache(AppContextHolder.getContext());
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject json = new JSONObject(jsonStr);
                        Iterator<String> iter = json.keys();
                        while (iter.hasNext()) { // 循环的判断条件：是否还有可以迭代的对象
                            String requestId = String.valueOf(iter.next());// 获得每一个key值
                            JSONObject extra = json.optJSONObject(requestId);
                            // Marks the record as read from storage; clearExpired turns this into
                            // report source 2.
                            extra.put("_flag", 1);// 标注来源
                            entries.put(requestId, extra);
                        }
                    }
                } catch (Exception e) {
                    PushLog.e(e);
                } finally {
                    // Runs even after a parse error, sweeping whatever records were loaded.
                    if (entries.size() > 0) {
                        clearExpired(AppContextHolder.getContext());
                    }
                }
            }
        }
    }


    // 数据持久线程
    private final class SaveThread extends Thread {

        @Override
        public final void run() {
            // Cleared before taking the lock, so changes made while this thread waits start
            // another save.
            dirty.set(false);
            synchronized (writeLock) {
                try {
                    // Snapshot taken under writeLock, so the write reflects the map when this
                    // thread runs, not when it started.
                    Map<String, JSONObject> tmp = new HashMap<>(entries);
                    if (!tmp.isEmpty()) {
                        Iterator<Map.Entry<String, JSONObject>> iter = tmp.entrySet().iterator();
                        JSONObject json = new JSONObject();
                        while (iter.hasNext()) {
                            Map.Entry<String, JSONObject> entry = iter.next();
                            String requestId = entry.getKey();
                            JSONObject extra = entry.getValue();
                            // 过滤为空的数据
                            if (extra != null) {
                                // Only seven fields are saved; dc, messageType, ThirdPartyDC, the
                                // channel and package fields and _flag are dropped, so reloaded
                                // records carry less than fresh ones.
                                String sequence = extra.optString("sequence");
                                String sequenceType = extra.optString("sequenceType");
                                String rid = extra.optString("requestId");
                                String refId = extra.optString("refId");
                                int syt = extra.optInt("syt");
                                long clientExpiredTime = extra.optLong("clientExpiredTime");
                                int notifyId = extra.optInt("_notifyId");
                                try {
                                    JSONObject subJson = new JSONObject();
                                    subJson.put("sequence", sequence);
                                    subJson.put("sequenceType", sequenceType);
                                    subJson.put("requestId", rid);
                                    subJson.put("refId", refId);
                                    subJson.put("syt", syt);
                                    subJson.put("clientExpiredTime", clientExpiredTime);
                                    subJson.put("_notifyId", notifyId);
                                    json.put(requestId, subJson);
                                } catch (Exception e) {
                                    PushLog.e(e);
                                }
                            }
                        }
                        PushConfig.saveNotificationCache(AppContextHolder.getContext(), json.toString());
                    } else {
                        // An empty map is saved as an empty string, which LoadThread treats as
                        // nothing stored.
                        PushConfig.saveNotificationCache(AppContextHolder.getContext(), "");
                    }
                } catch (Exception e) {
                    PushLog.e(e);
                }
            }
        }
    }
}
