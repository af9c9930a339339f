/*
 * Handles push-service callbacks. When the service hands over a push id that is non-empty and
 * differs from the one PushIdStore returns, the id is saved under the "push"/"clientId" preference
 * and reported through PushReporter.
 */
package com.quararex.kids.push;

import android.content.Context;
import android.text.TextUtils;

import com.elbebex.push.component.broadcast.PushEventReceiver;

import unnamed.PreferencesUtils;
import unnamed.PushIdStore;
import unnamed.PushReporter;

public class WkPushEventReceiver extends PushEventReceiver {

  @Override
  public void onPushId(Context context, String pushId) {
    String oldClientId = PushIdStore.getPushClientId();
    // An empty id never replaces the stored one. A repeated callback with the same id neither
    // writes nor reports.
    if (!TextUtils.isEmpty(pushId) && !TextUtils.equals(oldClientId, pushId)) {
      PreferencesUtils.putString("push", "clientId", pushId);
      PushReporter.reportPushInfo(pushId);
    }
  }

  @Override
  public void onMessage(Context context, String message) {
  }

  @Override
  public void onNotification(final Context context, NotificationEvent event, int platformId, String message) {
    if (event != NotificationEvent.Show && event != NotificationEvent.Click
        && event != NotificationEvent.Clean) {
      NotificationEvent notShown = NotificationEvent.NotShown;
    }
  }
}
