/*
 * Persists per-app client records in one shared record file and keeps a short list of recently
 * used package names in the same file. saveApp writes the fields of a ClientInfo into a record,
 * and loadApps reads them back with the inverse mapping while dropping stale records. recordUsage,
 * removeByPackage and consumeItems edit other parts of the same bundle. Each operation reads the
 * bundle through a FileCacheLock, changes it in place and writes the whole bundle back. All of
 * them serialize on one static lock.
 */
package com.elbebex.push.dynamic.config;

import android.content.Context;
import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.AppUtil;
import com.elbebex.push.common.utils.JSONUtil;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.proto.ClientRecords;
import com.elbebex.push.dynamic.sync.model.ClientInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppRecordStore {

	/**
	 * Shared by every operation in this class, so that only one thread at a time reads, edits and
	 * rewrites the bundle; the FileLock inside FileCacheLock is what keeps other processes out.
	 */
	private static Object LOCK = new Object();

	/**
	 * Returns true only after the bundle was written; returns false without touching the file when
	 * the package name or app id is empty, or when the sequence map is null or empty.
	 */
	public static boolean saveApp(FileCacheLock ref, ClientInfo info) {
		synchronized (LOCK) {
			if (TextUtils.isEmpty(info.getPackageName())
					|| TextUtils.isEmpty(info.getAppId())
					|| (info.getSequenceMap() == null || info
							.getSequenceMap().size() == 0)) {
				return false;
			}

			boolean ret = false;
			FileCacheLock cacheLock = null;
			try {
				String name = info.getPackageName();
				// When the caller passes a store, it stays the caller's to close; cacheLock stays
				// null in that case, so the finally block closes only a store opened here.
				if (ref == null) {
					cacheLock = ConfigUtil.openStore();
				}
				ref = ref == null ? cacheLock : ref;
				// The bundle is a cached, mutable object, so the edits below change it directly,
				// and the write at the end persists them.
				ClientRecords.ClientInfoBundle bundle = ref.readCache();
				if (bundle == null) {
					return false;
				}
				ClientRecords.ClientRecord clientInfo = ConfigUtil
						.findEntryByName(bundle, name);
				boolean create = false;
				// A missing record is created here but is added to the bundle only after all its
				// fields are set (see the create check below).
				if (clientInfo == null) {
					clientInfo = new ClientRecords.ClientRecord();
					create = true;
				}

				// The mapping is crossed: the package name goes to setAppId, the app id goes to
				// setDhid, and so on. loadApps undoes exactly this mapping, so any change here
				// must be mirrored there. An empty source value clears the field instead of
				// storing an empty string.
				if (TextUtils.isEmpty(name)) {
					clientInfo.clearAppId();
				} else {
					clientInfo.setAppId(name);
				}
				String appId = info.getAppId();
				if (TextUtils.isEmpty(appId)) {
					clientInfo.clearDhid();
				} else {
					clientInfo.setDhid(appId);
				}
				String uid = info.getAndroidId();
				if (TextUtils.isEmpty(uid)) {
					clientInfo.clearUhid();
				} else {
					clientInfo.setUhid(uid);
				}
				// channel
				String channel = info.getChannel();
				if (TextUtils.isEmpty(channel)) {
					clientInfo.clearGlo();
				} else {
					clientInfo.setGlo(channel);
				}
				String mid = info.getDhid();
				if (TextUtils.isEmpty(mid)) {
					clientInfo.clearOcnl();
				} else {
					clientInfo.setOcnl(mid);
				}
				// push id
				String pushId = info.getPushId();
				if (TextUtils.isEmpty(pushId)) {
					clientInfo.clearCnl();
				} else {
					clientInfo.setCnl(pushId);
				}
				// version code
				String versionCode = info.getAppVerCode();
				if (TextUtils.isEmpty(versionCode)) {
					clientInfo.clearGp();
				} else {
					clientInfo.setGp(versionCode);
				}
				String appVersionName = info.getSdkVer();
				if (TextUtils.isEmpty(appVersionName)) {
					clientInfo.clearGla();
				} else {
					clientInfo.setGla(appVersionName);
				}
				// third token type
				int thirdTokenType = info.getThirdTokenType();
				// For the int field, zero is treated as absent and clears the stored value.
				if (thirdTokenType == 0) {
					clientInfo.clearVc();
				} else {
					clientInfo.setVc(thirdTokenType);
				}
				// third token value
				String thirdToken = info.getThirdToken();
				if (TextUtils.isEmpty(thirdToken)) {
					clientInfo.clearPsid();
				} else {
					clientInfo.setPsid(thirdToken);
				}
				String sessionId = info.getUhid();
				if (TextUtils.isEmpty(sessionId)) {
					clientInfo.clearGe();
				} else {
					clientInfo.setGe(sessionId);
				}

				// The sequence map is stored as JSON text, for example {"a":3}, and is cleared if
				// ConfigUtil.mapToJson returns null.
				JSONObject sequenceJSON = ConfigUtil.mapToJson(info
						.getSequenceMap());
				if (sequenceJSON != null) {
					clientInfo.setTk(sequenceJSON.toString());
				} else {
					clientInfo.clearTk();
				}

				// Existing records were edited inside the bundle already; only a newly created one
				// has to be appended.
				if (create) {
					bundle.addClientInfo(clientInfo);
				}

				ref = ref == null ? cacheLock : ref;
				ref.writeCache(bundle);
				ret = true;
			} catch (Throwable e) {
				PushLog.e(e);
			} finally {
				ConfigUtil.closeStore(cacheLock);
			}
			return ret;
		}
	}

	/**
	 * Returns a map keyed by package name. It returns null when the store yields no bundle, when
	 * the bundle has no records, or when any step throws.
	 */
	public static Map<String, ClientInfo> loadApps(FileCacheLock ref) {
		synchronized (LOCK) {
			Map<String, ClientInfo> ret = null;
			FileCacheLock cacheLock = null;
			try {
				if (ref == null) {
					cacheLock = ConfigUtil.openStore();
				}
				ref = ref == null ? cacheLock : ref;
				ClientRecords.ClientInfoBundle bundle = ref.readCache();
				if (bundle == null) {
					return null;
				}
				List<ClientRecords.ClientRecord> clientInfos = bundle.getClientInfos();
				Iterator<ClientRecords.ClientRecord> iterator = null;
				boolean write = false;
				// With a null or empty record list, iterator stays null, so ret stays null rather
				// than becoming an empty map.
				if (clientInfos != null && !clientInfos.isEmpty()) {
					iterator = clientInfos.iterator();
				}
				if (iterator != null) {
					ret = new HashMap<String, ClientInfo>();
					Context ct = AppContextHolder.getContext();
					while (iterator.hasNext()) {
						ClientRecords.ClientRecord info = iterator.next();
						String packageName = info.getAppId();
						// Records whose package is empty or no longer installed on the device are
						// removed from the bundle as a side effect, as are records with an empty
						// Dhid.
						if (TextUtils.isEmpty(packageName)
								|| !AppUtil.isAppInstalled(ct, packageName)) {
							write = true;
							iterator.remove();
							continue;
						}
						if (info == null || TextUtils.isEmpty(info.getDhid())) {
							write = true;
							iterator.remove();
							continue;
						}
						ClientInfo clientInfo = new ClientInfo();
						clientInfo.setPackageName(packageName);
						clientInfo.setAppId(info.getDhid());
						clientInfo.setAndroidId(info.getUhid());
						clientInfo.setChannel(info.getGlo());

						clientInfo.setAppVerCode(info.getGp());
						clientInfo.setDhid(info.getOcnl());
						clientInfo.setUhid(info.getGe());
						clientInfo.setPushId(info.getCnl());
						clientInfo.setSdkVer(info.getGla());
						clientInfo.setThirdToken(info.getPsid());
						clientInfo.setThirdTokenType(info.getVc());

						// This reverses the JSON encoding done in saveApp.
						clientInfo.setSequenceMap(ConfigUtil.jsonToMap(JSONUtil.getJSONObject(info
								.getTk())));

						ret.put(packageName, clientInfo);
					}
				}
				// The file is rewritten only when at least one record was pruned; a read-only pass
				// leaves it untouched.
				if (write) {
					ref = ref == null ? cacheLock : ref;
					ref.writeCache(bundle);
				}
			} catch (Throwable e) {
				PushLog.e(e);
				ret = null;
			} finally {
				ConfigUtil.closeStore(cacheLock);
			}
			return ret;
		}
	}

	/**
	 * Returns true if the package was already in the recent list, and false if it had to be added
	 * or if anything failed.
	 */
	public static boolean recordUsage(String packageName) {
		synchronized (LOCK) {
			return recordUsageLocked(packageName);
		}
	}

	private static boolean recordUsageLocked(String packageName) {
		boolean ret = false;
		FileCacheLock cacheLock = null;
		try {
			cacheLock = ConfigUtil.openStore();
			ClientRecords.ClientInfoBundle bundle = cacheLock.readCache();
			if (bundle == null) {
				return false;
			}
			// The bundle's name field is reused to hold a JSON array of package names, for example
			// ["a","b"].
			String name = bundle.getName();
			JSONArray array = null;
			boolean contains = false;
			if (!TextUtils.isEmpty(name)) {
				try {
					// Unparseable text leaves array null, so the code below replaces the old
					// content with a new list that holds only this package.
					array = new JSONArray(name);
				} catch (JSONException e) {
					PushLog.e(e);
				}
				if (array != null && array.length() != 0) {
					for (int i = 0, l = array.length(); i < l; i++) {
						CharSequence c = array.optString(i);
						if (packageName.equals(c)) {
							contains = true;
							break;
						}
					}
				}
			}
			// A new entry is appended at the end, and only the last 10 entries are kept. Example:
			// 10 stored names plus the new one give length 11, so indices 1 to 10 are copied and
			// the oldest name at index 0 is dropped.
			if (!contains) {
				if (array == null) {
					array = new JSONArray();
				}
				array.put(packageName);
				// 只保留最近的 10 条
				if (array.length() > 10) {
					JSONArray tempArray = new JSONArray();
					for (int i = array.length() - 10, l = array.length(); i < l; i++) {
						tempArray.put(array.opt(i));
					}
					array = tempArray;
				}
				bundle.setName(array.toString());
				cacheLock.writeCache(bundle);
			}
			// A package that was just added reports false, so a caller can tell a first use apart
			// from a repeat.
			ret = contains;
		} catch (Throwable e) {
			PushLog.e(e);
		} finally {
			ConfigUtil.closeStore(cacheLock);
		}
		return ret;
	}

	/**
	 * Removes every record whose app id equals any of the given names, and returns true only when
	 * something was removed and written. Taking LOCK again is allowed while consumeItemsLocked
	 * already holds it, because Java monitors are reentrant.
	 */
	private static boolean removeByPackage(FileCacheLock ref,
			String... packageNames) {
		synchronized (LOCK) {
			boolean ret = false;

			FileCacheLock cacheLock = null;
			try {
				if (ref == null) {
					cacheLock = ConfigUtil.openStore();
				}
				ref = ref == null ? cacheLock : ref;
				ClientRecords.ClientInfoBundle bundle = ref.readCache();
				if (bundle == null) {
					return false;
				}
				List<ClientRecords.ClientRecord> clientInfos = bundle.getClientInfos();

				boolean write = false;
				if (clientInfos != null) {
					Iterator<ClientRecords.ClientRecord> iterator = clientInfos.iterator();
					while (iterator.hasNext()) {
						ClientRecords.ClientRecord info = iterator.next();
						String packageName = info.getAppId();
						// Each record is compared against all the given names; calling
						// iterator.remove again for the same record would throw, which the catch
						// below turns into a false result.
						if (packageName != null) {
							for (int i = 0, l = packageNames.length; i < l; i++) {
								if (packageName.equals(packageNames[i])) {
									write = true;
									iterator.remove();
								}
							}
						}
					}
				}
				if (write) {
					ref = ref == null ? cacheLock : ref;
					ref.writeCache(bundle);
					ret = true;
				}
			} catch (Throwable e) {
				PushLog.e(e);
			} finally {
				ConfigUtil.closeStore(cacheLock);
			}
			return ret;
		}
	}

	/**
	 * Hands back the stored HlList of the named package and clears it in the file. It returns null
	 * when there is no record, no bundle, or a Dhid mismatch.
	 */
	public static List<String> consumeItems(String name, String dhid) {
		synchronized (LOCK) {
			return consumeItemsLocked(name, dhid);
		}
	}

	private static List<String> consumeItemsLocked(String name, String dhid) {
		List<String> ret = null;
		FileCacheLock cacheLock = null;
		try {
			cacheLock = ConfigUtil.openStore();
			ClientRecords.ClientInfoBundle bundle = cacheLock.readCache();
			if (bundle == null) {
				return null;
			}
			ClientRecords.ClientRecord clientInfo = ConfigUtil
					.findEntryByName(bundle, name);
			// A stored Dhid that differs from the caller's, including null against non-null, makes
			// the whole record be removed through the same open store, and nothing is returned.
			if (clientInfo != null
					&& !TextUtils.equals(dhid, clientInfo.getDhid())) {
				removeByPackage(cacheLock, name);
				return null;
			}

			if (clientInfo != null) {
				// The list is cleared and written back only when it holds entries, so an empty
				// list causes no write.
				List<String> hlList = clientInfo.getHlList();
				if (hlList != null && !hlList.isEmpty()) {
					clientInfo.clearHlList();
					cacheLock.writeCache(bundle);
				}
				ret = hlList;
			}
		} catch (Throwable e) {
			PushLog.e(e);
		} finally {
			ConfigUtil.closeStore(cacheLock);
		}
		return ret;
	}

}
