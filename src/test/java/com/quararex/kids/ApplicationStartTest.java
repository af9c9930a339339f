/*
 * Checks that the manifest's application is a GarriRioApplication and that JalveLinApplication's
 * instance, context and static field all name that one object. Also checks that its activityCount
 * follows an activity being set up and destroyed. No stub runs, so start-up requests fail.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.jalvelin.JalveLinApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @BeforeClass
    public static void pointAtLoopback() {
        // nothing listens here: the start chain's requests fail on this machine, never outside it
        System.setProperty("kids.server", "http://127.0.0.1:9");
    }

    @Test
    public void manifestApplicationRunsTheStartChain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarriRioApplication);
        JalveLinApplication app = JalveLinApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(app, JalveLinApplication.getContext());
        assertSame(app, JalveLinApplication.application);

        // Read first rather than assumed to be zero, so the check holds whatever activities are
        // still counted.
        int before = app.activityCount;
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Setting up a plain Activity raises the count by one, and destroying it brings the count
        // back.
        assertEquals(before + 1, app.activityCount);
        controller.pause().stop().destroy();
        assertEquals(before, app.activityCount);
    }
}
