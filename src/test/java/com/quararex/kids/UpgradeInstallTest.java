/*
 * Follows an accepted upgrade through to the installer. After acceptUpgrade, the test sets up the
 * PackageManager so that the installed package and the archive at Downloads/kids-2.apk report the
 * same signature. It then completes the download with the bytes served at the request's address.
 * The app must start an ACTION_VIEW intent for a package archive, addressed through its file
 * provider's download path rather than as a file URI.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpgradeInstallTest extends AppWithStubs {

    @Test
    public void theCompletedDownloadIsVerifiedAndHandedToTheInstaller() throws Exception {
        long id = UpgradeCheckTest.acceptUpgrade();
        // a device's storage: Downloads inside the external storage (Robolectric keeps them apart)
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // the device's view of the archive: signed as the installed app
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The same array is given to the installed package and to the archive, so any signature
        // comparison sees them equal.
        Signature[] signatures = {new Signature("0a0b0c0d")};
        shadowOf(pm).getInternalMutablePackageInfo("com.quararex.kids").signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.quararex.kids";
        archive.signatures = signatures;
        // The path must match where completeDownload writes, which is the request URI's last
        // segment, kids-2.apk.
        shadowOf(pm).setPackageArchiveInfo(new File(downloads, "kids-2.apk").getAbsolutePath(), archive);

        // With null content the file holds exactly what the request's address serves, so the
        // file's check passes and the installer is reached.
        UpgradeCheckTest.completeDownload(id, null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.quararex.kids.openapi.fileprovider/download/kids-2.apk", install.getData().toString());
    }
}
