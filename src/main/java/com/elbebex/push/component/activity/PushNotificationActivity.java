package com.elbebex.push.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 推送通知点击的中转页：把点击事件（EVENT广播，_bd由推送进程备好）告诉应用，再打开消息指定的页面（_target），没有则打开应用
 */
public class PushNotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String data = getIntent().getStringExtra("_bd");
		if (data != null) {
			sendBroadcast(new Intent("com.elbebex.push.action.EVENT").setPackage(getPackageName()).putExtra("_bd", data));
			Intent launch = getIntent().getParcelableExtra("_target");
			if (launch == null) {
				launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
			}
			if (launch != null) {
				startActivity(launch);
			}
		}
		finish();
	}
}
