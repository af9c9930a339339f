/*
 * Finishes the one-pixel PushAssistActivity that registered this receiver when the screen turns
 * on. Before that, it calls Push.keepAlive with argument 9 if AppUtil reports that push is not
 * running.
 */
package com.elbebex.push.component.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elbebex.push.Push;
import com.elbebex.push.common.utils.AppUtil;

final class ScreenOnReceiver extends BroadcastReceiver {
	
	final PushAssistActivity activity;

	ScreenOnReceiver(PushAssistActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(!AppUtil.isPushRunning(context)){
			Push.keepAlive(context, 9);
		}
		this.activity.finish();
	}
}
