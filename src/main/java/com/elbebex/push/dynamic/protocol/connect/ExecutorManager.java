/*
 * Keeps one single-thread executor per ThreadType in a lazily created singleton. Tasks of the same
 * type therefore run one after another in submission order, while different types run in parallel.
 * execute creates or recreates an executor on demand.
 */
package com.elbebex.push.dynamic.protocol.connect;

import com.elbebex.push.common.log.PushLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程管理类
 */
public final class ExecutorManager {
    /**
     * 线程类型
     */
    public enum ThreadType {
        /**
         * 主服务接受信息线程
         */
        MAIN,

        /**
         * 尝试链接类型
         */
        CONNECTOR;
    }

    /**
     * 实例对象
     */
    private static ExecutorManager instance;

    /**
     * 线程管理集合
     */
    private Map<ThreadType, ExecutorService> executors = new HashMap<ThreadType, ExecutorService>();

    /**
     * 获取实例
     * 
     * @return 线程管理对象
     */
    public static synchronized ExecutorManager getInstance() {
        if (ExecutorManager.instance == null) {
            ExecutorManager.instance = new ExecutorManager();
        }

        return ExecutorManager.instance;
    }

    /**
     * 执行一段代码
     * 
     * @param type
     *            线程类型
     * @param r
     *            线程
     */
    public final void execute(ThreadType type, Runnable r) {
        ExecutorService service = executors.get(type);

        // 如果没有，或是被关闭，则创建一个
        if (service == null || service.isShutdown()) {
            // A shut-down executor is replaced rather than reused, because submit on it would
            // throw RejectedExecutionException.
            service = Executors.newSingleThreadExecutor();
            executors.put(type, service);
        }

        try {
            if (service != null && !service.isShutdown()) {
                // A submission failure is logged and the task is dropped. The returned Future is
                // discarded, so an exception thrown inside r is not reported here.
                service.submit(r);
            }
        } catch (Throwable t) {
            PushLog.e(t);
        }
    }

}
