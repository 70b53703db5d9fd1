/*
 * Single entry point that starts the Umeng common SDK, always with the application context rather
 * than the caller's.
 */
package com.belbetro.jianai.push;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the push/analytics SDK once the user has agreed to the privacy policy.
 */
public class PushManager {

    public static void scheduleInit(Context context) {
        // App key and channel come from the manifest's UMENG_APPKEY / UMENG_CHANNEL meta-data.
        UMConfigure.init(context.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
