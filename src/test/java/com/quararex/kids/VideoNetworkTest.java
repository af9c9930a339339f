/*
 * Checks how the player reacts to the network. On mobile data, tapping a home-screen video first
 * shows an AlertDialog and starts nothing, and its positive button starts the player. The test
 * then posts IntHolder events on the default EventBus: value 1 shows a dialog and pauses playback,
 * and value 2 dismisses that same dialog. A slow media rate keeps the video streaming, so playback
 * still depends on the network.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.Looper;

import com.quararex.kids.jalsalix.video.KidsVideoPlayerActivity;
import com.quararex.kids.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.IntHolder;

@RunWith(RobolectricTestRunner.class)
public class VideoNetworkTest extends AppWithStubs {

    @Test
    public void mobileDataAsksFirstAndWifiGoesOn() throws Exception {
        AppRun.network(false);
        AppRun.stub.setMediaRate(4000); // a slow network: the video is still streaming, not yet cached
        MainActivity home = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        HomeScreenTest.tapRow(HomeScreenTest.findCard(home.findViewById(R.id.nm), "两只老虎 动画"));
        assertNull("nothing plays before the answer", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's posted work, so the player intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        KidsVideoPlayerActivity player = AppRun.launch(KidsVideoPlayerActivity.class, intent);

        // the network receiver's events while watching
        EventBus.getDefault().post(new IntHolder(1));
        AppRun.settle(5);
        // The dialog is kept so the later event can be shown to dismiss this same dialog, not
        // merely to show another one.
        Dialog paused = ShadowDialog.getLatestDialog();
        assertTrue(paused.isShowing());
        assertFalse(player.player.getPlayWhenReady());
        EventBus.getDefault().post(new IntHolder(2));
        AppRun.settle(5);
        assertFalse(paused.isShowing());
        assertEquals(KidsVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
    }
}
