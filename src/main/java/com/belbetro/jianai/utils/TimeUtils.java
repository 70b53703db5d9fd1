/*
 * Turns Unix timestamps, given in seconds, into display strings through Android's DateFormat, and
 * tests whether two such timestamps are more than five minutes apart. formatDay is the exception:
 * it takes milliseconds directly. getNow does not read the clock; it returns the moment captured
 * by the static Calendar when the class was initialised.
 */
package com.belbetro.jianai.utils;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间戳转换
 */
public class TimeUtils {

    /**
     * Created once during class initialisation, so getNow keeps returning that fixed moment rather
     * than the current time.
     */
    private static Calendar calendar = Calendar.getInstance();
    private static long dayMillis = 1000 * 60 * 60 * 24; // 一天的毫秒数

    /**
     * 自动格式化时间戳
     *
     * 如果是当前日期的取小时分钟格式化。
     * 如果是当前年的取月日格式化。
     * 否则取年月格式化
     *
     * @param date 秒数
     * @return
     */
    public static String formatTimestamp(Long date) {
        // The input is in seconds and becomes milliseconds here; a null date throws on unboxing.
        Long timeStampMillis = date * 1000;
        long intervalMillis = System.currentTimeMillis() - timeStampMillis;
        Calendar current = Calendar.getInstance();
        Calendar messageDate = Calendar.getInstance();
        messageDate.setTime(new Date(timeStampMillis));

        // The pattern is chosen by comparing calendar fields against now. The same year, month and
        // day gives "HH:mm". The same year on another day gives "MM-dd". Any other year gives
        // "yyyy-MM".
        if (current.get(Calendar.YEAR) == messageDate.get(Calendar.YEAR)) {
            if (current.get(Calendar.MONTH) == messageDate.get(Calendar.MONTH)
                    && current.get(Calendar.DAY_OF_MONTH) == messageDate.get(Calendar.DAY_OF_MONTH)) {
                return formatWithPattern(timeStampMillis, "HH:mm");
            }
            return formatWithPattern(timeStampMillis, "MM-dd");
        }
        return formatWithPattern(timeStampMillis, "yyyy-MM");
    }

    /**
     * 取得类加载时记录的时间戳
     *
     * @return 时间戳，毫秒为单位
     */
    public static long getNow() {
        return calendar.getTimeInMillis();
    }

    public static String formatDate(Long date) {
        Long timeStampMillis = date * 1000;
        return formatWithPattern(timeStampMillis, "yyyy-MM-dd");
    }
    /**
     * 判断前后两条消息是否超过5分钟
     * */
    public static boolean isGapOverFiveMinutes(Long date,Long last) {
        Long timeStampMillis = date * 1000;
        Long lastMillis = last * 1000;
        // Example: date 1000 and last 600 give 400 s, which is 6 minutes, so the result is true.
        // Exactly 300 s gives 5, which is false. Gaps under a minute, or negative gaps, are
        // clamped up to 1 minute.
        int duration = (int)((timeStampMillis-lastMillis)/1000);
        int minutes =Math.max(duration / 60, 1);
        int per = 5;//间隔五分钟
        return minutes > per;
    }

    /**
     * 格式化天
     * 显示年月日，格式为 yyyy-MM-dd
     *
     * @param date 毫秒数
     * @return
     */
    public static String formatDay(Long date) {
        // Unlike formatDate, the argument is already in milliseconds and is not multiplied.
        return formatWithPattern(date, "yyyy-MM-dd");
    }

    public static String formatWithPattern(long timeStampMillis, String dataFormart) {
        return (String) DateFormat.format(dataFormart, timeStampMillis);
    }
}
