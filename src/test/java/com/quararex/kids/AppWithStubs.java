/*
 * Base class that runs one stub server per test class, configured with setLatestVersion(1), and
 * clears the start-up intents before each test.
 */
package com.quararex.kids;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/** Test base: the stub servers on loopback for the whole class, before the Application starts. */
public abstract class AppWithStubs {

    @BeforeClass
    public static void startStub() throws Exception {
        AppRun.startStub();
        AppRun.stub.setLatestVersion(1);
    }

    /** What the app's start asked for, taken off the started lists: the upgrade check screen and the push service. */
    static Intent startCheck;
    static Intent startPush;

    @Before
    public void takeStartRequests() {
        // Each call pops the earliest started activity or service, or gives null when none was
        // started. Later getNextStarted calls in a test then see only what the test itself
        // started.
        startCheck = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        startPush = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @AfterClass
    public static void stopStub() {
        AppRun.stub.stop();
    }
}
