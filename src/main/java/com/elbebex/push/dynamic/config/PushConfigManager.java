/*
 * Keeps a process-wide map from package name to ClientInfo, reconciled from three sources: this
 * app's own ClientInfo, a JSON copy kept through DataStore, and the shared file store read and
 * written through AppRecordStore under a FileCacheLock. The singleton builds the map once through
 * loadConfigs, which filters the DataStore copy and passes it to syncConfigs. syncConfigs merges
 * in the shared store and writes back to whichever side is behind. Later, updateConfigs replaces
 * changed entries and rewrites only the DataStore copy. Reads and writes go through lock, but
 * getConfigs hands out the live map itself.
 */
package com.elbebex.push.dynamic.config;

import android.content.Context;

import com.elbebex.push.common.utils.AppUtil;
import com.elbebex.push.common.utils.JSONUtil;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.base.store.DataStore;
import com.elbebex.push.dynamic.protocol.connect.HostHelper;
import com.elbebex.push.dynamic.sync.model.ClientInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class PushConfigManager {

	private static PushConfigManager instance;
	private Object lock = new Object();
	private Map<String, ClientInfo> configs;

	private PushConfigManager() {
		// Built once, on the first getInstance call. loadConfigs returns an empty map when this
		// app's own ClientInfo fails HostHelper.isClientInfoValid.
		this.configs = loadConfigs(AppContextHolder.getContext());
	}

	public static synchronized PushConfigManager getInstance() {
		if (instance == null) {
			instance = new PushConfigManager();
		}
		return instance;
	}

	public final Map<String, ClientInfo> getConfigs() {

		synchronized (lock) {
			return this.configs;
		}
	}

	/**
	 * An info replaces the entry for its package when there is none or the existing one is not
	 * equal. The whole map is then written to DataStore as one JSON object keyed by package name,
	 * but only if at least one entry changed. The shared file store is not written here.
	 */
	public final void updateConfigs(Context context, ClientInfo... infos) {

		synchronized (lock) {
			if (infos == null || infos.length == 0) {
				return;
			}
			boolean update = false;
			for (ClientInfo i : infos) {
				ClientInfo c = this.configs.get(i.getPackageName());
				if (c == null) {
					update = true;
				} else if (!i.equals(c)) {
					update = true;
				} else {
					continue;
				}
				this.configs.put(i.getPackageName(), i);
			}
			if (update) {
				JSONObject json = new JSONObject();
				for (Map.Entry<String, ClientInfo> ec : this.configs.entrySet()) {
					ClientInfo c = ec.getValue();
					JSONUtil.put(json, c.getPackageName(), c.toJson());
				}
				DataStore.saveClientInfos(context, json.toString());
			}
		}
	}

	/**
	 * When this app's own ClientInfo is invalid, storage is not read at all. Otherwise a missing
	 * DataStore copy, or one lacking this package, seeds results with ci. Stored entries that fail
	 * validation or whose package is not installed are dropped and set sync. A valid stored entry
	 * for this app is replaced by ci, and sync is set if the two differ, so the DataStore copy
	 * gets rewritten.
	 */
	private Map<String, ClientInfo> loadConfigs(Context context) {

		synchronized (lock) {
			ClientInfo ci = ClientInfo.fromContext(context);
			if (!HostHelper.isClientInfoValid(ci)) {
				return new HashMap<String, ClientInfo>();
			}
			String localConfigs = DataStore.loadClientInfos(context);
			JSONObject json = JSONUtil.getJSONObject(localConfigs);
			boolean sync = false;
			Map<String, ClientInfo> results = new HashMap<String, ClientInfo>();
			if (json == null) {
				results.put(ci.getPackageName(), ci);
				sync = true;
			} else {
				JSONObject jobj = json.optJSONObject(ci.getPackageName());
				if (jobj == null) {
					results.put(ci.getPackageName(), ci);
					sync = true;
				}
				Iterator<String> it = json.keys();
				while (it.hasNext()) {
					Object key = it.next();
					jobj = json.optJSONObject(String.valueOf(key));
					ClientInfo mobi = ClientInfo.fromJson(jobj);
					if (!HostHelper.isClientInfoValid(mobi)
							|| !AppUtil.isAppInstalled(context, mobi.getPackageName())) {
						sync = true;
						continue;
					}
					if (mobi.getPackageName().equals(ci.getPackageName())) {
						if (!mobi.equals(ci)) {
							sync = true;
						}
						results.put(ci.getPackageName(), ci);
					} else {
						results.put(mobi.getPackageName(), mobi);
					}
				}
			}
			return syncConfigs(context, results, sync);
		}
	}

	/**
	 * Merges into a copy, result, so results keeps the pre-merge view for comparisons. The sync
	 * flag means the DataStore copy is rewritten from result. The self flag means every entry of
	 * result is saved to the shared store through AppRecordStore.saveApp. When openStore returns
	 * null, only the sync value passed in applies.
	 */
	private static Map<String, ClientInfo> syncConfigs(Context context, Map<String, ClientInfo> results, boolean sync) {

		Map<String, ClientInfo> result = new HashMap<String, ClientInfo>(results);
		FileCacheLock fileLock = null;
		try {
			fileLock = ConfigUtil.openStore();
			boolean self = false;
			if (fileLock != null) {
				Map<String, ClientInfo> clientInfos = AppRecordStore
						.loadApps(fileLock);
				// An empty or unreadable shared store sets self, so this process seeds it with its
				// own view.
				if (clientInfos == null || clientInfos.size() == 0) {
					self = true;
				} else {
					String packageName = context.getPackageName();
					Iterator<Map.Entry<String, ClientInfo>> it = results
							.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, ClientInfo> en = it.next();
						String k = en.getKey();
						ClientInfo info = en.getValue();
						ClientInfo f = clientInfos.get(k);
						if (f != null) {
							// For another package, the shared store's version wins: it goes into
							// result and sets sync. This app's own entry is skipped when it is
							// equal to the stored one. A local key missing from the shared store,
							// or a differing own entry, falls through to set self.
							if (!packageName.equals(k)) {
								if (!info.equals(f)) {
									sync = true;
									result.put(k, f);
								}
								continue;
							} else {
								if (info.equals(f)) {
									continue;
								}
							}
						}
						self = true;
					}
					// A valid shared entry unknown locally is adopted and sets sync. Any invalid
					// shared entry sets self, so result is saved back over the store.
					for (Map.Entry<String, ClientInfo> en : clientInfos.entrySet()) {
						String k = en.getKey();
						ClientInfo f = en.getValue();
						if(HostHelper.isClientInfoValid(f)) {
							ClientInfo info = results.get(k);
							if(info == null) {
								result.put(k, f);
								sync = true;
							}
						} else {
							self = true;
						}
					}
				}
			}
			if (sync || self) {
				JSONObject json = null;
				if (sync) {					
					json = new JSONObject();
				}
				for (Map.Entry<String, ClientInfo> en : result.entrySet()) {
					ClientInfo c = en.getValue();
					if(sync && json != null) {
					    JSONUtil.put(json, c.getPackageName(), c.toJson());
					}
					if (self) {
						AppRecordStore.saveApp(fileLock, c);
					}
				}
				if (sync) {
					DataStore.saveClientInfos(context, json.toString());
				}
			}
		} finally {
			ConfigUtil.closeStore(fileLock);
		}

		return result;
	}

}
