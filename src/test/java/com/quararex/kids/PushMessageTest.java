/*
 * Drives push messages end to end through the stub's push channel. Events, a PushEventReceiver
 * registered for the EVENT action, records each callback as a string that waitFor polls for. The
 * first test shows a notification once and checks that a frame starting with 3 went back to the
 * stub. It then taps the notification to get a click and MainActivity, and checks that a repeat is
 * dropped while a pass-through message arrives. The second test pushes a notification that names
 * an album screen with extras, and checks that the tap resolves to AudioAlbumListActivity, which
 * loads the album and tracks push_bedtime.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elbebex.push.component.activity.PushNotificationActivity;
import com.elbebex.push.component.broadcast.PushEventReceiver;
import com.google.gson.JsonObject;
import com.quararex.kids.audioalbum.AudioAlbumListActivity;
import com.quararex.kids.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends AppWithStubs {

    /** What the app is told, decoded by the SDK's own receiver. */
    static final class Events extends PushEventReceiver {
        /**
         * A CopyOnWriteArrayList lets waitFor and the stream counts read while callbacks add
         * entries.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Override
        public void onPushId(Context context, String pushId) {
            seen.add("id " + pushId);
        }

        @Override
        public void onMessage(Context context, String message) {
            seen.add("message " + message);
        }

        @Override
        public void onNotification(Context context, NotificationEvent event, int notificationId, String payload) {
            // An entry is the event's string form followed by the payload, which is how the
            // waited-for strings such as Show p1 and Click p1 are built.
            seen.add(event + " " + payload);
        }
    }

    /**
     * Polls up to 100 settles; on failure the message prints the whole list, so you can see what
     * arrived instead.
     */
    static void waitFor(List<String> seen, String what) throws InterruptedException {
        for (int i = 0; i < 100 && !seen.contains(what); i++) {
            AppRun.settle(1);
        }
        assertTrue(seen + " has " + what, seen.contains(what));
    }

    @Test
    public void aNotificationIsShownAndClickedOnceAndAPassThroughMessageReachesTheApp() throws Exception {
        Events events = new Events();
        RuntimeEnvironment.getApplication().registerReceiver(events, new IntentFilter("com.elbebex.push.action.EVENT"));
        PushRegisterTest.connectPush();
        // eTime is set one hour ahead of now.
        long later = System.currentTimeMillis() + 3600000L;
        String notice = "{\"msgType\":1,\"refId\":\"r1\",\"eTime\":" + later + ",\"anotification\":{\"title\":\"新儿歌\","
                + "\"content\":\"快来听\",\"payload\":\"p1\",\"event\":{\"act\":1}}}";
        AppRun.stub.push.push(1, "m1", notice, 0);
        waitFor(events.seen, "Show p1");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新儿歌", shadowOf(shown.get(0)).getContentTitle().toString());
        // The stub logs every frame the client sends, and at least one must begin with 3.
        assertTrue("the receipt is reported over the channel",
                AppRun.stub.push.frames.stream().anyMatch(frame -> frame.startsWith("3 ")));

        // getSavedIntent gives the intent wrapped in the notification's PendingIntent; launching
        // PushNotificationActivity with it is how the tap is made.
        Intent click = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PushNotificationActivity.class.getName(), click.getComponent().getClassName());
        AppRun.launch(PushNotificationActivity.class, click);
        waitFor(events.seen, "Click p1");
        assertEquals("a message with no target opens the home screen", MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The same id and body go out again and must produce no second notification or Show entry.
        // m2, pushed after the repeat, must produce exactly one onMessage with the content hello.
        AppRun.stub.push.push(1, "m1", notice, 0); // the same message again
        AppRun.stub.push.push(2, "m2", "{\"msgType\":1,\"refId\":\"r2\",\"eTime\":" + later
                + ",\"message\":{\"tAction\":\"open\",\"content\":\"hello\"}}", 0);
        // Waiting for m2 gives the earlier repeat time to be handled before the counts below are
        // read.
        waitFor(events.seen, "message hello");
        assertEquals("the repeat is dropped", 1, shadowOf(manager).getAllNotifications().size());
        assertEquals(1, events.seen.stream().filter(e -> e.startsWith("Show")).count());
    }

    @Test
    public void aTappedNotificationOpensTheAlbumItsMessageNames() throws Exception {
        Events events = new Events();
        RuntimeEnvironment.getApplication().registerReceiver(events, new IntentFilter("com.elbebex.push.action.EVENT"));
        PushRegisterTest.connectPush();
        JsonObject extra = new JsonObject();
        extra.addProperty("albumId", "202");
        extra.addProperty("pushKey", "bedtime");
        // The target class name and extras travel in the message. The check below resolves the
        // started intent through the package manager rather than reading its component.
        AppRun.stub.push.pushOpen(3, "m3", "睡前故事上新", "com.quararex.kids.audioalbum.AudioAlbumList", extra);
        // In this test the Show and Click entries carry m3.
        waitFor(events.seen, "Show m3");
        Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);

        AppRun.launch(PushNotificationActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        waitFor(events.seen, "Click m3");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioAlbumListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        AudioAlbumListActivity album = AppRun.launch(AudioAlbumListActivity.class, open);
        assertNotNull("the album from the content service", HomeScreenTest.findText(album.findViewById(R.id.hw), "三只小猪 故事"));
        // The tracked name contains the pushKey value bedtime set in the extras above.
        assertTrue(UpgradeCheckTest.tracked("push_bedtime"));
    }
}
