/*
 * Reads the default display's pixel width, height and density dpi into a ScreenScaler. The
 * scaler's methods scale a length by the ratio between the two screen sides.
 */
package com.belbetro.jianai.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {

    public static ScreenScaler getScreenMetrics(Context context) {

        ScreenScaler scaler = new ScreenScaler();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        scaler.screenWidth = displayMetrics.widthPixels;
        scaler.screenHeight = displayMetrics.heightPixels;
        scaler.screenDensityDpi = displayMetrics.densityDpi;

        return scaler;
    }

    public static class ScreenScaler {
        public int screenWidth;
        public int screenHeight;
        public int screenDensityDpi;

        public int scaleWidth(int width) {
            // Multiplies by height/width in double, then truncates. On a 1000x2000 screen, 300
            // becomes 600.
            return (int) (1.0 * screenHeight / screenWidth * width);
        }

        public int scaleHeight(int height) {
            // Multiplies by width/height, the reverse of scaleWidth. On 1000x2000, 600 becomes
            // 300.
            return (int) (1.0 * screenWidth / screenHeight * height);
        }
    }
}
