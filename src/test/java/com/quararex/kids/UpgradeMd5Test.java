/*
 * Completes an accepted upgrade download with bytes other than those its address serves, and
 * checks that the app refuses them. The app must toast a request to download again, log an
 * upgrade_1037 event under WKData, delete the file and start no installer.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpgradeMd5Test extends AppWithStubs {

    @Test
    public void aFileWhoseMd5DiffersIsRefusedAndDeleted() throws Exception {
        long id = UpgradeCheckTest.acceptUpgrade();
        // The returned File is the one written under Downloads, so its absence afterwards proves
        // the app removed it.
        File file = UpgradeCheckTest.completeDownload(id, "not the announced file".getBytes("UTF-8"));
        assertEquals("安装包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
        assertTrue(UpgradeCheckTest.tracked("upgrade_1037"));
        assertFalse(file.exists());
        assertNull("no installer", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
