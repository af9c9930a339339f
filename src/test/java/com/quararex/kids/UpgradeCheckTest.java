/*
 * Provides helpers for the upgrade tests and checks how a version offer is handled. runCheck
 * launches the ProgressAct that a check started and steps it until it finishes. acceptUpgrade
 * offers a newer version and taps the alert's positive button. completeDownload plays the system's
 * part by writing the file and broadcasting completion, and tracked searches Robolectric's log
 * under the WKData tag. Other tests call acceptUpgrade first and then completeDownload with the id
 * it returns. The test here checks that an offer equal to the installed version is toasted as
 * current, while a newer one opens AlertActivity with its version, size and notes.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.elbebex.sdk.upgrade.ui.AlertActivity;
import com.elbebex.sdk.upgrade.ui.ProgressAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import unnamed.UpgradeManager;
import unnamed.UpgradeResult;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest extends AppWithStubs {

    /** A check the app asked for, run on its screen until the answer is handled. */
    static void runCheck(Intent intent) throws Exception {
        assertEquals(ProgressAct.class.getName(), intent.getComponent().getClassName());
        ProgressAct screen = AppRun.launch(ProgressAct.class, intent);
        // Runs up to 100 settle(1) rounds and stops early once the screen is finishing, and the
        // assertion after the loop fails if it never finished.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            AppRun.settle(1);
        }
        assertTrue("the check answered", screen.isFinishing());
    }

    /** The start's check with a newer version offered, its alert accepted: the download it enqueued. */
    static long acceptUpgrade() throws Exception {
        AppRun.network(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Version code 2 is above the installed one, so the check ends in an alert rather than a
        // toast.
        AppRun.stub.setUpgrade(2, 1, 1, 0);
        runCheck(startCheck);
        AlertActivity alert = AppRun.launch(AlertActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        alert.findViewById(R.id.wk_upgrade_positiveButton).performClick();
        AppRun.settle(5);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request shows that the single tap enqueued exactly one download.
        assertEquals(1, downloads.getRequestCount());
        // completeDownload looks the request up by this id, so acceptUpgrade must be the only
        // enqueue before it is called.
        return 0; // the first id DownloadManager hands out
    }

    /**
     * What the system does when the download ends: the file in Downloads (content, or with null what
     * the request's address serves), then the broadcast.
     */
    static File completeDownload(long id, byte[] content) throws Exception {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The file name is the last segment of the request's URI, so the file lands where the app
        // expects the download it asked for.
        Uri uri = shadowOf(shadowOf(manager).getRequest(id)).getUri();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, uri.getLastPathSegment());
        // With null content the bytes are fetched from the URI itself in 4096-byte chunks until
        // read returns -1.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (content != null) {
                out.write(content);
            } else {
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
        // The request is marked successful before the broadcast, so any status query made on
        // receipt already sees success.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppRun.settle(5);
        return file;
    }

    /**
     * Returns true if any WKData log message contains the event name anywhere in its text.
     */
    static boolean tracked(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WKData")) {
            if (item.msg.contains(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSameVersionIsNotOfferedAndANewerOneIsAlertedWithItsText() throws Exception {
        AppRun.stub.setUpgrade(1, 1, 1, 1); // the installed versionCode
        runCheck(startCheck);
        // An equal version produces only a toast: no alert starts, and the result stored under
        // init has no new version.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(UpgradeManager.getUpgradeResult("init").hasNewVersion);

        AppRun.stub.setUpgrade(2, 1, 1, 1);
        // A second check is requested explicitly, and the ProgressAct it starts is the next intent
        // in the queue.
        UpgradeManager.checkUpgrade("init");
        runCheck(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), intent.getComponent().getClassName());
        AlertActivity alert = AppRun.launch(AlertActivity.class, intent);
        assertEquals("新版本 1.2", ((TextView) alert.findViewById(R.id.wk_upgrade_title)).getText().toString());
        String message = ((TextView) alert.findViewById(R.id.wk_upgrade_message)).getText().toString();
        assertTrue(message, message.startsWith("新版本：1.2\n大小：0.0M"));
        assertTrue(message, message.endsWith("新增儿歌和绘本"));
        assertEquals("以后再说", ((TextView) alert.findViewById(R.id.wk_upgrade_negativeButton)).getText().toString());
        assertEquals("立即更新", ((TextView) alert.findViewById(R.id.wk_upgrade_positiveButton)).getText().toString());

        UpgradeResult result = UpgradeManager.getUpgradeResult("init");
        assertTrue(result.hasNewVersion);
        assertEquals(2, result.versionCode);
        assertFalse(result.isForceUpgrade);
        // By this point an upgrade_1012 event has been logged under WKData.
        assertTrue(tracked("upgrade_1012"));
    }
}
