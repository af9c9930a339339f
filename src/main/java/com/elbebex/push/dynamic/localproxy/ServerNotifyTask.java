/*
 * Runs on the executor to apply the client list from the init handshake to PushConfigManager,
 * copying the raw list into a ClientInfo array. A null or empty list leaves the configs untouched.
 */
package com.elbebex.push.dynamic.localproxy;

import android.content.Context;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.config.PushConfigManager;
import com.elbebex.push.dynamic.sync.model.ClientInfo;

import java.util.List;

/**
 * 用服务端返回的客户端列表更新配置
 */
final class ServerNotifyTask implements Runnable {

	final LocalClientProxy owner;
	final List servers;
	
	ServerNotifyTask(LocalClientProxy owner, List serverList) {
		this.owner = owner;
		servers = serverList;
	}

	@Override
	public final void run() {
		PushConfigManager manager = PushConfigManager.getInstance();
		Context context = AppContextHolder.getContext();
		if (servers != null && !servers.isEmpty()) {
			// toArray with a ClientInfo array of matching size returns an array of that type, so
			// the cast holds as long as every element is a ClientInfo.
			manager.updateConfigs(context, (ClientInfo[]) servers.toArray(new ClientInfo[servers.size()]));
		}
	}
	
}
