/*
 * Converts between times and display strings. Most helpers take a Unix time in seconds as a
 * decimal string and pass it through formatTimeString, which turns it into milliseconds and
 * formats it with a new SimpleDateFormat in the default time zone. daysBetween and
 * parseDateToMillis work in milliseconds instead.
 */
package com.belbetro.jianai.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * 日期转换成字符串
     */
    public static String formatDate(Date date, String type) {
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        return sdf.format(date);
    }

    public static long daysBetween(long start, long end) {
        Date start_date = new Date(start);
        Date end_date = new Date(end);

        Calendar cal = Calendar.getInstance();
        cal.setTime(start_date);
        long time1 = cal.getTimeInMillis();

        cal.setTime(end_date);
        long time2 = cal.getTimeInMillis();

        // The absolute difference is divided by 86,400,000 ms and truncated, so the order of start
        // and end does not matter and 36 hours (129,600,000 ms) counts as 1 day.
        long between_days = Math.abs(time2 - time1) / (1000 * 3600 * 24);

        return (int) between_days;
    }

    public static String formatVoiceDuration(Object timeTemp) {
        // Appends a double quote as a seconds mark, so 12 becomes 12".
        return timeTemp + "\"";
    }

    // yyyy-MM-dd
    public static String formatAsDate(String time) {
        return formatTimeString(time, new SimpleDateFormat("yyyy-MM-dd"));
    }

    public static String formatDateTimeCn(String time) {
        return formatTimeString(time, new SimpleDateFormat("yyyy年MM月dd日 HH:mm"));
    }

    /**
     * 07-19 21:24
     */
    public static String formatMonthDayTime(String time) {
        return formatTimeString(time, new SimpleDateFormat("MM-dd HH:mm"));
    }

    /**
     * 07月19日
     */
    public static String formatDateOrToday(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String timeStr = formatTimeString(time, sdf);
        String timeNow = sdf.format(new Date(System.currentTimeMillis()));
        // The result is replaced by 今天 when its month and day text equals that of the current
        // time.
        if (timeStr.equals(timeNow)) {
            timeStr = "今天";
        }
        return timeStr;
    }

    /**
     * 07-19 21:24
     */
    public static String formatMonthDayTimeShort(String time) {
        return formatTimeString(time, new SimpleDateFormat("MM-dd HH:mm"));
    }

    /**
     * 将一个timestamp按照指定的样式格式化成日期字符串
     *
     * @param time
     *            时间戳(秒)
     * @return 日期字符串
     */
    public static String formatTimestamp(long time, String format) {
        Calendar rightNow = Calendar.getInstance();
        // The input is in seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms.
        rightNow.setTimeInMillis(time * 1000);
        return formatDate(rightNow.getTime(), format);
    }

    private static String formatTimeString(String time, SimpleDateFormat sdf) {
        Calendar rightNow = Calendar.getInstance();
        Date date = null;
        try {
            // Appending "000" multiplies the seconds string by 1000 as text, e.g. "1700000000"
            // becomes 1700000000000 ms. A non-numeric string throws, is logged, and yields an
            // empty result.
            date = new Date(Long.parseLong(time + "000"));
            rightNow.setTime(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date != null ? sdf.format(date) : "";
    }

    //今天显示小时分钟，其他日期显示月-日
    public static String formatTodayTimeOrDate(String timeTemp) {
        // An unparsable input leaves 0 here; formatTimeString then fails on the same text and
        // returns an empty string.
        long timeTamp = 0;
        try {
            timeTamp = Long.parseLong(timeTemp);
        }catch (Exception ex) {

        }
        Date dayTimeNow = new Date(System.currentTimeMillis());
        Date dayTimeSend = new Date(timeTamp*1000);
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        String timeStrNow = sdfDate.format(dayTimeNow);
        String timeStrSend = sdfDate.format(dayTimeSend);
        String dateString;
        // The same calendar day as now gives HH:mm, and any other day gives MM-dd.
        if (timeStrNow.equals(timeStrSend)) {
            dateString = formatTimeString(timeTemp, new SimpleDateFormat("HH:mm"));
        } else {
            dateString = formatTimeString(timeTemp, new SimpleDateFormat("MM-dd"));
        }
        return dateString;
    }

    public static long parseDateToMillis(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Returns 0 when the text does not match yyyy-MM-dd HH:mm:ss.
        long timestamp = 0;
        try {
            Date date = sdf.parse(dateString);
            timestamp = date.getTime();
            System.out.println("Timestamp: " + timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    //获取小时分钟 HH:mm
    public static String formatHourMinute(String time) {
        long timeTamp = 0;
        try {
            timeTamp = Long.parseLong(time);
        }catch (Exception ex) {

        }
        return formatTimestamp(timeTamp, "HH:mm");
    }
}
