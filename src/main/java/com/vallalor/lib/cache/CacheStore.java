/*
 * Wraps one lazily created AppPreferences store with typed getters and setters, and stores objects
 * as JSON through AppCache's shared Gson. AppCache.context must be set before the first call,
 * because getPrefs builds the store from it.
 */
package com.vallalor.lib.cache;

import android.text.TextUtils;

import java.lang.reflect.Type;

import net.grandcentrix.tray.AppPreferences;

public class CacheStore {

	private static AppPreferences prefs;

	public static <T> T getObject(String key, Class<T> clsOfT) {
		String json = getPrefs().getString(key, null);
		// A missing key or an empty stored string both read back as null rather than going to
		// Gson.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return AppCache.getGson().fromJson(json, clsOfT);
	}

	public static <T> T getObject(String key, Type type) {
		String json = getPrefs().getString(key, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return AppCache.getGson().fromJson(json, type);
	}

	public static void clear() {
		getPrefs().clear();
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}
	public static boolean putInt(String key, int value) {
		return getPrefs().put(key, value);
	}

	public static boolean putLong(String key, long value) {
		return getPrefs().put(key, value);
	}

	public static boolean putObject(String key, Object val) {
		if (val == null) {
			// Null is written as a null value instead of the string "null" that Gson would
			// produce, so getObject later returns null.
			return getPrefs().put(key, null);
		}
		String json = AppCache.getGson().toJson(val);
		return getPrefs().put(key, json);
	}

	public static boolean putString(String key, String val) {
		return getPrefs().put(key, val);
	}
	
	public static boolean putBoolean(String key, boolean val) {
		return getPrefs().put(key, val);
	}

	public static int getInt(String key, int defVal) {
		return getPrefs().getInt(key, defVal);
	}

	public static long getLong(String key, long defVal) {
		return getPrefs().getLong(key, defVal);
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String defVal) {
		return getPrefs().getString(key, defVal);
	}

	private static AppPreferences getPrefs() {
		if (prefs == null) {
			// Double-checked locking creates the store once even if threads race on the first
			// call.
			synchronized (AppPreferences.class) {
				if (prefs == null) {
					prefs = new AppPreferences(AppCache.context);
				}
			}
		}
		return prefs;
	}

	public static boolean getBoolean(String key, boolean defVal) {
		return getPrefs().getBoolean(key, defVal);
	}

	public static boolean remove(String key) {
		return getPrefs().remove(key);
	}

}
