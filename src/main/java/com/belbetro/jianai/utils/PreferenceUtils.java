/*
 * Static helpers that write SharedPreferences values with a synchronous commit(). Strings can
 * optionally pass through AesCipher before they are stored and after they are read.
 */
package com.belbetro.jianai.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belbetro.jianai.base64.AesCipher;

public class PreferenceUtils {

	public static void putValue(SharedPreferences sp, String key, Object value) {
		Editor edit = sp.edit();
		// Only String, Boolean, Integer and Long are written. Any other type, or null, still
		// commits, with no change.
		if (value instanceof String) {
			edit.putString(key, (String) value);
		}
		if (value instanceof Boolean) {
			edit.putBoolean(key, (Boolean) value);
		}
		if (value instanceof Integer) {
			edit.putInt(key, (Integer) value);
		}
		if (value instanceof Long) {
			edit.putLong(key, (Long) value);
		}
		edit.commit();
	}

	/**
	 * 加密后存值
	 */
	public static void putEncryptedString(SharedPreferences sp, String key, String value) {
		Editor edit = sp.edit();
		try {
			value = AesCipher.encrypt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * 明文存值
	 */
	public static void putString(SharedPreferences sp, String key, String value) {
		Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * 解密取值
	 */
	public static String getDecryptedString(SharedPreferences sp, String key) {
		// Returns "" when the key is absent, the stored value is empty, decryption throws, or
		// getString throws because the key holds a non-string.
		String value = "";
		try {
			if (sp.contains(key)) {
				String stored = sp.getString(key, "");
				if (stored != null && !stored.equals("")) {
					try {
						value = AesCipher.decrypt(stored);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					value = stored;
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		return value;
	}

	public static void removeKey(SharedPreferences sp, String key) {
		Editor edit = sp.edit();
		edit.remove(key);
		edit.commit();
	}

	/**
	 * Removes every key in this preferences file and commits synchronously.
	 */
	public static void clearAll(SharedPreferences sp) {
		Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}
}
