package com.belbetro.jianai.utils;

/**
 * Both methods do nothing, so every log call made through them prints nothing.
 */
public class LogUtils {
    /**
     * 调试输出（空实现，不打印）
     *
     * @param msg 日志输出文字
     */
    public static void logDebug(String tag, String msg) {
    }

    /**
     * info输出（空实现，不打印）
     *
     * @param msg 日志输出文字
     */
    public static void logInfo(String tag, String msg) {
    }
}
