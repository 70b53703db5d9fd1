/*
 * Static helpers for device and app state: clipboard, hiding the keyboard, SD card state,
 * foreground check, version name, WeChat availability and screen measurements. The navigation bar
 * height combines a system dimension, hasNavigationBar's reading of the system config and the
 * qemu.hw.mainkeys property, and the gap between real and visible screen height from
 * getRealScreenHeight. The reflective lookups swallow their exceptions and fall back to 0 or null.
 */
package com.belbetro.jianai.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belbetro.jianai.R;
import com.belbetro.jianai.base.Application;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 系统操作
 */

public class SystemUtils {

    /**
     * 复制文本到剪贴板
     */
    public static void copyToClipboard(String text, Context mContext) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label and holds only the plain text.
        ClipData data = ClipData.newPlainText(null, text);
        cmb.setPrimaryClip(data);
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Activity context) {
        // result stays 0 when hasNavigationBar reports no bar or the navigation_bar_height
        // dimension is not found.
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                result = rs.getDimensionPixelSize(id);
            }
        }
        int realHeight = SystemUtils.getRealScreenHeight(context);
        int visibleHeight = Type.DisplayUtils.getScreenHeight(context);
        int norHeight = realHeight - visibleHeight;
        // Takes the smaller of the system dimension and the measured gap, then halves it when it
        // is 240 or more. Example: a dimension of 126 and a gap of 126 returns 126; a dimension of
        // 300 and a gap of 500 returns 150.
        if (result >= norHeight) {
            return norHeight >= 240 ? (norHeight / 2) : norHeight;
        } else {
            return result >= 240 ? (result / 2) : result;
        }
    }

    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int realHeight = 0;
        // getRealMetrics is called through reflection; any failure leaves realHeight at 0.
        try {
            Class displayClass = Class.forName("android.view.Display");
            Method mGetRealMethod = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            mGetRealMethod.invoke(display, displayMetrics);
            realHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    /**
     * 获取qemu.hw.mainkeys属性，即qemu主键属性
     */
    private static String getQemuMainKeys() {

        // Stays null below KitKat, or when the hidden SystemProperties.get cannot be reached or
        // throws.
        String ret = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                ret = (String) get.invoke(null, "qemu.hw.mainkeys");

            } catch (Throwable t) {
            }
        }
        return ret;
    }


    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        String versionName = "";
        // A package that is not found leaves the empty string as the result.
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 判断是否存在NavigationBar
     */
    @TargetApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // id is 0 when the platform defines no config_showNavigationBar. When it does,
        // qemu.hw.mainkeys overrides it: "1" forces false, "0" forces true, and null or any other
        // value keeps the config value.
        if (id != 0) {
            boolean hasNavigationBar = rs.getBoolean(id);
            String navBarOverride = getQemuMainKeys();
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
            return hasNavigationBar;
        }
        // 没有系统配置时，以是否存在实体菜单键判断
        return !ViewConfiguration.get(context).hasPermanentMenuKey();

    }

    /**
     * 检查SD卡
     */
    public static boolean isSdCardMounted(Context mContext) {
        // Besides returning false, an unmounted state shows a short toast.
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!mounted) {
            Toast.makeText(mContext, R.string.nosdcartosavePic, Toast.LENGTH_SHORT).show();
        }
        return mounted;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View view) {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 程序在后台运行
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // Only the first process named after the package decides. Any importance other than
        // IMPORTANCE_FOREGROUND counts as background, and no matching process returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean isWeChatAvailable (Context context) {
        // Registers Application.WX_APP_ID before asking. Availability needs both an installed app
        // and a supported API level at or above the constant below.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(Application.WX_APP_ID);
        boolean isInstalled = api.isWXAppInstalled();
        boolean isSupported = api.getWXAppSupportAPI() >= 0x22000001;
        return (isInstalled && isSupported);
    }

    public static void setVisibilityByWeChat (Context context, View v, int visibility) {

        // visibility is a flag, not a View constant: 1 hides the view but keeps its space, and any
        // other value removes it from layout. When WeChat is available the view is shown whatever
        // the flag.
        if (!isWeChatAvailable(context)) {
            if (visibility == 1) {
                v.setVisibility(View.INVISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }



}
