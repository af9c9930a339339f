package com.elbebex.push.core.dynamic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 动态部分把推送状态的变化告诉注册的监听者（PushService注册的RestartListener在状态为true时重启推送进程）。
 */
public class PushCallbackRegistry {

    public interface StateListener {
        void onStateChanged(boolean pushState);
    }

    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(StateListener listener) {
        listeners.add(listener);
    }

    public static void notifyStateChanged(boolean pushState) {
        for (StateListener listener : listeners) {
            listener.onStateChanged(pushState);
        }
    }
}
