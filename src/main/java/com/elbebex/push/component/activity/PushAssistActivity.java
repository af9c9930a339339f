/*
 * Shows a one-pixel activity in the top-left corner while the screen is off, and closes it as soon
 * as the screen comes on or the user touches it. onCreate sizes the window and registers a
 * ScreenOnReceiver on the application context; that receiver finishes this activity and may call
 * Push.keepAlive. onResume closes the activity at once if the screen is already on, and onDestroy
 * unregisters the receiver.
 */
package com.elbebex.push.component.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.elbebex.push.common.utils.AppUtil;
import com.elbebex.push.common.utils.ComponentUtil;
import com.elbebex.push.support.DebugLog;

public class PushAssistActivity extends Activity {
	
	private BroadcastReceiver screenReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If window setup or receiver registration throws, the activity finishes at once, so it
		// never stays open without the screen-on receiver.
		if (!setupWindow()) {
			finish();
			DebugLog.log("PushAssistActivity is finishing……");
			return;
		}
		DebugLog.log("PushAssistActivity is Running……");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (AppUtil.isScreenOn(this)) {
			finish();
			DebugLog.log("PushAssistActivity is finishing on resume");
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered on the application context, so it is unregistered on that
		// same context here. Otherwise it would keep receiving broadcasts and keep its reference
		// to this destroyed activity.
		if (screenReceiver != null) {
			ComponentUtil.unregisterReceiver(getApplicationContext(), screenReceiver);
		}
		
		super.onDestroy();
	}

	@Override
	public void finish() {
		// finish can be reached from the receiver, touch and resume paths, possibly more than
		// once, so any error from the platform call is swallowed.
		try {
			super.finish();
		} catch (Throwable e) {
		}
		DebugLog.log("PushAssistActivity finished");
	}

	// Shrinks the window to a single pixel and listens for the screen turning on
	private boolean setupWindow() {
		try {
			Window window = getWindow();
			window.setGravity(Gravity.LEFT | Gravity.TOP);
			WindowManager.LayoutParams attrs = window.getAttributes();
			attrs.x = 0;
			attrs.y = 0;
			attrs.height = 1;
			attrs.width = 1;
			window.setAttributes(attrs);
			
			// The receiver is created once per activity instance and reused if setup runs again.
			if(screenReceiver == null){
				screenReceiver = new ScreenOnReceiver(this);
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);	
			ComponentUtil.registerReceiver(getApplicationContext(), screenReceiver, filter);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public static final void launch(Context context) {
		Intent intent = new Intent(context, PushAssistActivity.class);
		// NEW_TASK is needed because the caller's context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentUtil.safeStart(context, intent, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            DebugLog.log("PushAssistActivity is on touch");
        }
		return super.onTouchEvent(event);
	}
}
