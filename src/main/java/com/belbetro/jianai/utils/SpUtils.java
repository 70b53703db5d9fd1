/*
 * Reads and writes one private preferences file. put hands storing to PreferenceUtils, and get
 * picks the typed getter from the class of the default value.
 */
package com.belbetro.jianai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static SharedPreferences wrapper over one file.
 */
public class SpUtils {
    public static final String FILE_NAME = "jianai_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores by runtime type (String, Boolean, Integer, Long).
     */
    public static void put(Context context, String key, Object value) {
        PreferenceUtils.putValue(sp(context), key, value);
    }

    /**
     * Returns the stored value typed like defaultValue.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default, null included, reads a String, and a non-String default becomes its
        // toString text; for example, 1.5f becomes "1.5". If a key was stored with a different
        // type than the default's, the typed getter throws ClassCastException.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void clearAll(Context context) {
        PreferenceUtils.clearAll(sp(context));
    }
}
