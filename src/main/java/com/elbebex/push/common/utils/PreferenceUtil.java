/*
 * Reads and writes single string, int and long values in a named private SharedPreferences file,
 * opening the file by name on every call. Getters return the caller's default both when the key is
 * missing and when anything throws, such as a null context or a value stored under the key with
 * another type. Setters write synchronously with commit and silently drop any error.
 */
package com.elbebex.push.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	public static String getString(Context context, String preferenceName, String key, String defVal) {
		String result = null;
		
		try {
			SharedPreferences sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			result = sp.getString(key, defVal);
		} catch (Throwable e) {
			result = defVal;
		}
		
		return result;
	}

	public static void setString(Context context, String preferenceName,  String key, String newValue) {
		try {
			SharedPreferences sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			// commit blocks until the value is written, so a read right after this call sees the
			// new value. Its boolean result is ignored, so a failed write is never reported to the
			// caller.
			sp.edit().putString(key, newValue).commit();
		} catch (Throwable e) {
			
		}
	}
	
	public static int getInt(Context context, String preferenceName,  String key, int defVal) {
		int result = 0;
		
		try {
			SharedPreferences sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			result = sp.getInt(key, defVal);
		} catch (Throwable e) {
			result = defVal;
		}
		
		return result;
	}

	public static void setInt(Context context, String preferenceName,  String key, int newValue) {
		try {
			SharedPreferences sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			sp.edit().putInt(key, newValue).commit();	
		} catch (Throwable e) {
			
		}
	}	

	public static long getLong(Context context, String preferenceName,  String key, long defVal) {
		long result = 0;
		
		try { 
			SharedPreferences sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			result = sp.getLong(key, defVal);
		} catch (Throwable e) {
			result = defVal;
		}
		
		return result;
	}

	public static void setLong(Context context, String preferenceName,  String key, long newValue) {
		try {
			SharedPreferences sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			sp.edit().putLong(key, newValue).commit();		
		} catch (Throwable e) {
			
		}
	}	
}
