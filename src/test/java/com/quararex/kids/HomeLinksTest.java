/*
 * Checks the app's deep links and how the home screen handles them. resolve asks the package
 * manager which activity answers a VIEW intent for a link, so the manifest's schemes and hosts are
 * tested without starting anything. The test then sends a tab link and an audio_play extra to the
 * running home screen and checks the two-press exit.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.quararex.kids.audiolyric.AudioLyricActivity;
import com.quararex.kids.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest extends AppWithStubs {

    private static String resolve(String link) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0);
        // A null ResolveInfo means no activity matches. Returning null lets the assertion report
        // which link went unmatched.
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void everyLinkTheCodeSendsReachesItsScreenAndTabSelectsASection() throws Exception {
        // Both schemes of the main link resolve to MainActivity. All four audiolyric variants
        // resolve to AudioLyricActivity.
        assertEquals(MainActivity.class.getName(), resolve("kyy://app.example/main"));
        assertEquals(MainActivity.class.getName(), resolve("example://app.example/main"));
        for (String link : new String[]{"kyy://app.example/audiolyric", "example://app.example/audiolyric",
                "app://player.example/audiolyric", "media://player.example/audiolyric"}) {
            assertEquals(link, AudioLyricActivity.class.getName(), resolve(link));
        }

        MainActivity activity = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // the running home screen (singleTask) gets the link
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kyy://app.example/main?tab=2")));
        AppRun.settle(10);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.nm)).getCurrentItem());
        // Clearing recorded starts makes the next started activity the one caused by the
        // audio_play intent alone.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.onNewIntent(new Intent().putExtra("audio_play", true));
        assertEquals(AudioLyricActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // back twice within two seconds leaves
        activity.onBackPressed();
        // The first back press only shows the toast and leaves the activity running. The second
        // one finishes it.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
