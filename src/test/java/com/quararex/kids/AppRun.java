/*
 * Shared test helper that holds the stub server, the fake network state and the controllers of
 * activities it launched. Tests use it to start screens, let background work finish, and send a
 * screen to the background and back.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubs.StubServer;

/** Test helper: the stub servers on loopback, and the main looper run while the app works. */
final class AppRun {
    static StubServer stub;

    /** Before the Application starts, so its start-up requests reach the stub too. */
    static StubServer startStub() throws Exception {
        // Port 0 lets the system choose a free port; base() then gives the URL the tests point the
        // app at.
        stub = StubServer.start(0);
        System.setProperty("kids.server", stub.base());
        return stub;
    }

    /** Lets the app's background work (HTTP, images) come back and runs the main looper. */
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Each round gives other threads 30 ms of real time, then advances the main looper's
            // clock by 100 ms and runs what fell due. settle(20) is about 600 ms of real time and
            // 2 s of looper time.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The device's network: Wi-Fi when true, else mobile data. */
    static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available network of the chosen type, with subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Only activities started through launch are here; leaveAndReturn on any other activity gets
     * null and throws NullPointerException.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Starts an activity from an intent as the system would resolve it. */
    static <T extends Activity> T launch(Class<T> cls, Intent intent) throws InterruptedException {
        // setClass makes the intent explicit, so it reaches cls whatever action it carried.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        settle(20);
        return controller.get();
    }

    /** The user leaves a launched screen (Home, or another screen over it) and comes back to it. */
    static void leaveAndReturn(Activity activity) throws InterruptedException {
        ActivityController<?> controller = controllers.get(activity);
        controller.pause().stop();
        settle(5);
        controller.restart().resume();
        settle(10);
    }
}
