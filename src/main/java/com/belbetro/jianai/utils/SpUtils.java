package com.belbetro.jianai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static SharedPreferences wrapper over one file; every variant stores plain values, so a key
 * written by putValue/putString can be read by get.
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
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void putString(Context context, String key, String value) {
        PreferenceUtils.putString(sp(context), key, value);
    }

    public static void putValue(Context context, String key, String value) {
        PreferenceUtils.putString(sp(context), key, value);
    }

    public static Object getValue(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void clearAll(Context context) {
        PreferenceUtils.clearAll(sp(context));
    }
}
