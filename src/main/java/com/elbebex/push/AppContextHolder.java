package com.elbebex.push;

import android.content.Context;

/**
 * 推送SDK持有的应用Context
 */
public class AppContextHolder {

	private static Context context;

	public static void init(Context ctx) {
		if (context == null && ctx != null) {
			context = ctx.getApplicationContext();
		}
	}

	public static void initPushProcess(Context ctx) {
		init(ctx);
	}

	public static Context getContext() {
		return context;
	}
}
