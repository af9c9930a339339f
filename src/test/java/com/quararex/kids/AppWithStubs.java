package com.quararex.kids;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Test base: the stub servers on loopback for the whole class, before the Application starts. */
public abstract class AppWithStubs {

    @BeforeClass
    public static void startStub() throws Exception {
        AppRun.startStub();
        AppRun.stub.setLatestVersion(1);
    }

    @AfterClass
    public static void stopStub() {
        AppRun.stub.stop();
    }
}
