/*
 * Checks the home screen's update offer against the stub's latest-version number. Launching with
 * version 1 must open no dialog. Launching with version 2 must open an AlertDialog whose message
 * view holds the expected text.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.quararex.kids.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeUpdateTest extends AppWithStubs {

    @Test
    public void newerVersionIsOfferedAndTheSameIsNot() throws Exception {
        AppRun.stub.setLatestVersion(1);
        AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNull("version 1 is the app's own", ShadowDialog.getLatestDialog());

        // The same stub serves both launches, so only the changed number decides whether a dialog
        // appears. getLatestDialog returns the newest dialog Robolectric recorded.
        AppRun.stub.setLatestVersion(2);
        AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本：更多儿歌和动画", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
