/*
 * Locates a shared store file on external storage and opens it behind a FileCacheLock, finds a
 * client record by app id, and converts between integer-keyed maps and JSON objects whose keys and
 * values are decimal strings. openStore and closeStore are meant to bracket each use of the file.
 * openStore returns null when no usable file exists, and closeStore accepts that null.
 */
package com.elbebex.push.dynamic.config;

import android.text.TextUtils;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.FileUtil;
import com.elbebex.push.dynamic.proto.ClientRecords;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ConfigUtil {

	/**
	 * Returns null when FileUtil.getSDCard gives null or the file fails FileUtil.isAvailableFile.
	 * A failed createNewFile is only logged, so the availability check afterwards decides the
	 * result.
	 */
	private static File getConfigFile() {

		File file = null;
		File dir = FileUtil.getSDCard();
		if (dir != null) {
			file = new File(dir, ".android_plfc");
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
			} catch (Throwable e) {
				PushLog.e(e);
			}
			if (!FileUtil.isAvailableFile(file, false)) {
				file = null;
			}
		}
		return file;
	}

	public static FileCacheLock openStore() {

		File file = getConfigFile();
		return file != null ? FileCacheLock.open(file) : null;
	}

	public static void closeStore(FileCacheLock fileLock) {

		if (fileLock != null) {
			fileLock.close();
		}
	}

	/**
	 * Compares each record's app id with packageName in list order and returns the first match, or
	 * null when none matches; null records and null ids are skipped. bundle itself must not be
	 * null.
	 */
	public static ClientRecords.ClientRecord findEntryByName(
			ClientRecords.ClientInfoBundle bundle, String packageName) {

		List<ClientRecords.ClientRecord> list = bundle.getClientInfos();
		if (list != null) {
			for (ClientRecords.ClientRecord record : list) {
				String appId = record != null ? record.getAppId() : null;
				if (appId != null && appId.equals(packageName)) {
					return record;
				}
			}
		}
		return null;
	}
	
	/**
	 * Entries with an empty key or value are skipped, and the map is created lazily, so an object
	 * with no usable entries gives null. A non-numeric key or value throws inside the loop and the
	 * whole result becomes null; e.g. {"5":"12","x":""} gives {5=12}, but {"5":"a"} gives null.
	 */
	public static Map<Integer, Integer> jsonToMap(JSONObject d) {
		
		if (d == null) {
			return null;
		}
		try {
			Iterator<String> it = d.keys();
			if (it == null) {
				return null;
			}
			Map<Integer, Integer> result = null;
			while (it.hasNext()) {
				String k = it.next();
				String s = d.optString(k, null);
				if (TextUtils.isEmpty(k) || TextUtils.isEmpty(s)) {
					continue;
				}
				if (result == null) {
					result = new HashMap<Integer, Integer>();
				}
				result.put(Integer.parseInt(k), Integer.parseInt(s));
			}
			return result;
		} catch(Throwable e) {
			PushLog.e(e);
		}
		return null;
	}

	/**
	 * A null or empty map gives null, but a map whose values are all null gives an empty
	 * JSONObject. Entries with a null value are dropped. E.g. {5=12} becomes {"5":"12"}, which
	 * jsonToMap reads back unchanged.
	 */
	public static JSONObject mapToJson(Map<Integer, Integer> map) {
		
		JSONObject d = null;
		if (map != null && map.size() != 0) {
			Map<String, String> mmap = new HashMap<String, String>();
			for (Map.Entry<Integer, Integer> en : map.entrySet()) {
				Integer key = en.getKey();
				Integer value = en.getValue();
				if (value == null) {
					continue;
				}
				mmap.put(String.valueOf(key), String.valueOf(value));
			}
			d = new JSONObject(mmap);
		}
		
		return d;
	}
}
