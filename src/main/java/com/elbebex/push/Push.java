package com.elbebex.push;

import android.content.Context;
import android.content.Intent;

import com.elbebex.push.common.utils.ComponentUtil;

/**
 * 推送SDK对外入口
 */
public class Push {

	/**
	 * 拉起推送进程的PushService；type 为拉起原因（7 定时任务，9 亮屏）
	 */
	public static void keepAlive(Context context, int type) {
		AppContextHolder.init(context);
		Intent intent = new Intent();
		intent.setClassName(context, "com.elbebex.push.component.service.PushService");
		intent.putExtra("s_i_k_type", type);
		ComponentUtil.safeStart(context, intent, ComponentUtil.ComponentType.SERVICE);
	}
}
