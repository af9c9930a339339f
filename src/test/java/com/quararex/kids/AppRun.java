package com.quararex.kids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import stubs.StubServer;

/** Test helper: the stub servers on loopback, and the main looper run while the app works. */
final class AppRun {
    static StubServer stub;

    /** Before the Application starts, so its start-up requests reach the stub too. */
    static StubServer startStub() throws Exception {
        stub = StubServer.start(0);
        System.setProperty("kids.server", stub.base());
        return stub;
    }

    /** Lets the app's background work (HTTP, images) come back and runs the main looper. */
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The device's network: Wi-Fi when true, else mobile data. */
    static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Starts an activity from an intent as the system would resolve it. */
    static <T extends Activity> T launch(Class<T> cls, Intent intent) throws InterruptedException {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(20);
        return activity;
    }
}
