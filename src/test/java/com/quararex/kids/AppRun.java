package com.quararex.kids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** Starts an activity from an intent as the system would resolve it. */
    static <T extends Activity> T launch(Class<T> cls, Intent intent) throws InterruptedException {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(20);
        return activity;
    }
}
