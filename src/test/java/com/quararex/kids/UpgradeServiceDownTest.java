/*
 * Checks what the app does when the upgrade server cannot be reached. The kids.server property
 * points at a loopback port before any test runs, and the check the app started is run to its end.
 * The result must be a failure toast, no alert, and no new version under init.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.UpgradeManager;

@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceDownTest {

    @BeforeClass
    public static void pointAtLoopback() {
        // nothing listens here: the check and its fallback both fail on this machine
        System.setProperty("kids.server", "http://127.0.0.1:9");
    }

    @Test
    public void noAnswerLeavesTheAppWithoutAnUpgrade() throws Exception {
        UpgradeCheckTest.runCheck(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("检查更新失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(UpgradeManager.getUpgradeResult("init").hasNewVersion);
    }
}
