package com.elbebex.push.component.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 推送通知点击的中转页
 */
public class PushNotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
