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

    /** The upgrade check screen the app's start asked for: taken off the started list, the Upgrade tests run it. */
    static Intent startCheck;

    @Before
    public void takeStartCheck() {
        startCheck = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @AfterClass
    public static void stopStub() {
        AppRun.stub.stop();
    }
}
