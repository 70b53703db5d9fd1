/*
 * Returns a subdirectory of the internal cache named by TagKeys.PIC_PATH, creating it if needed.
 */
package com.belbetro.jianai.utils;

import android.content.Context;

import java.io.File;

/**
 * Directory for the app's own images (the cropped avatar).
 */
public class ImageDirs {
    public static File getImageDir(Context context) {
        File dir = new File(context.getCacheDir(), TagKeys.PIC_PATH);
        dir.mkdirs();
        return dir;
    }
}
