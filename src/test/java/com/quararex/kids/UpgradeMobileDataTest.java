/*
 * On mobile data, an offered hidden download must not be enqueued until the user agrees. The check
 * starts WarningAct instead of downloading, and the test confirms that DownloadManager holds no
 * request yet. It then launches WarningAct, clicks the positive button of the 流量提醒 dialog it
 * shows, and sees one request enqueued and the activity finishing.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elbebex.sdk.upgrade.ui.WarningAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeMobileDataTest extends AppWithStubs {

    @Test
    public void onMobileDataTheDownloadWaitsForTheWarningsOk() throws Exception {
        // network(false) sets the mobile-data case, while the other upgrade tests use
        // network(true).
        AppRun.network(false);
        AppRun.stub.setUpgrade(2, 2, 0, 0); // a hidden download first
        UpgradeCheckTest.runCheck(startCheck);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WarningAct.class.getName(), intent.getComponent().getClassName());
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("nothing enqueued yet", 0, shadowOf(manager).getRequestCount());

        WarningAct warning = AppRun.launch(WarningAct.class, intent);
        // WarningAct's prompt is a Dialog, so its views are found through the dialog and not the
        // activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("流量提醒", ((TextView) dialog.findViewById(R.id.wk_upgrade_title)).getText().toString());
        dialog.findViewById(R.id.wk_upgrade_positiveButton).performClick();
        AppRun.settle(5);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertTrue(warning.isFinishing());
    }
}
