/*
 * Groups the SDK start after consent with measuring and clearing the internal and external cache
 * directories. Both the size and the clear walk the directory trees recursively. A null or missing
 * directory counts as 0 bytes, or is skipped when clearing.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.content.Context;

import com.belbetro.jianai.push.PushManager;

import java.io.File;
import java.util.Locale;

/**
 * SDK start after privacy consent, and the app cache shown in the settings.
 */
public class AppInitHelper {

    public static void init(Activity activity) {
        PushManager.scheduleInit(activity);
    }

    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024 * 1024) {
            // Below 1 MiB the size is shown in KB, so 524288 bytes gives 512.00KB. From 1048576
            // bytes upward it is shown in MB, so 1572864 bytes gives 1.50MB.
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
    }

    public static void clearCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    // Deletes the contents of dir, keeping dir itself.
    private static void delete(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            delete(child);
            // Children are emptied first because File.delete only removes an empty directory.
            child.delete();
        }
    }
}
