/*
 * Converts between epoch milliseconds and text using the default locale and time zone, formats
 * durations as mm:ss or HH:mm:ss, and tests whether a timestamp falls today, tomorrow or
 * yesterday. Each method builds its own SimpleDateFormat, so no formatter instance is shared
 * between calls or threads. Empty input and parse failures give 0 instead of throwing.
 */
package com.heytap.cloud.commonbase.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import utils.CloudLog;

public class DateTimeUtils {

    /**
     * Returns epoch milliseconds, or 0 when either argument is empty or the text does not match
     * the pattern, so a real epoch-zero date cannot be told apart from a failure.
     */
    public static long parseDateToMillis(String dateString, String pattern) {
        if (!TextUtils.isEmpty(dateString) && !TextUtils.isEmpty(pattern)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            Date date = null;
            try {
                date = dateFormat.parse(dateString);
            } catch (ParseException e) {
                CloudLog.error("err", "catch exception = " + e.getMessage());
            }
            if (date != null) {
                return date.getTime();
            }
        }
        return 0;
    }

    public static String formatDuration(long duration) {
        // Negative durations are clamped to 0 so the output never carries a sign; for example,
        // -500 gives "00:00".
        if (duration < 0) {
            duration = 0;
        }
        // 将时长转换为秒
        long seconds = duration / 1000;
        // 计算小时、分钟和秒
        long hours = seconds / 3600;
        // Example: 3,725,000 ms is 3725 s, which gives hours 1, minutes 2 and seconds 5, formatted
        // as "01:02:05". Hours are never wrapped at 24.
        long minutes = (seconds % 3600) / 60;
        long remainingSeconds = seconds % 60;
        // 根据时长是否大于一个小时来决定格式
        if (hours > 0) {
            // 时长大于一个小时，格式为 HH:mm:ss
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes,
                    remainingSeconds);
        } else {
            // 时长不足一个小时，格式为 mm:ss
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, remainingSeconds);
        }
    }

    public static String formatShortDateTime(long dateTimeMillis) {
        //将dateTimeMillis转换为yyyy/M/dd HH:mm格式的字符串
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M/dd HH:mm", Locale.getDefault());
        // DateFormat.format accepts the long because it is boxed to a Number, which is treated as
        // epoch milliseconds.
        return dateFormat.format(dateTimeMillis);
    }

    public static String formatDateTimeSeconds(long dateTimeMillis) {
        // 将dateTimeMillis转换为yyyy-M-dd HH:mm:ss格式的字符串
        Date date = new Date(dateTimeMillis);
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String formatDateTimeMinute(long dateTimeMillis) {
        // 将dateTimeMillis转换为yyyy-M-d HH:mm格式的字符串
        Date date = new Date(dateTimeMillis);
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-M-d HH:mm", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String formatCompactTimestamp(long currentTimeMillis) {
        // 将currentTimeMillis转换为yyyyMMddHHmmssSSS格式的字符串
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String formatDateTimeMillis(long currentTimeMillis) {
        // 将currentTimeMillis转换为yyyy-M-dd HH:mm:ss.SSS格式的字符串
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-M-dd HH:mm:ss.SSS", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String formatLocalDateTime(long millis) {
        Date date = new Date(millis);
        // Uses the locale's own short date and time style, so field order and separators vary by
        // region, unlike the fixed patterns in the other methods.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                Locale.getDefault()).format(date);
    }

    /**
     * 将时间戳格式化为本地时间HH:mm格式
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy/M/dd", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDateMinute(long millis) {
        return new SimpleDateFormat("yyyy/M/dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDay(long millis) {
        return new SimpleDateFormat("yyyy/M/d", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDayMinute(long millis) {
        return new SimpleDateFormat("yyyy/M/d HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * @说明 判断是否是今天，需要小于1天
     */
    public static boolean isToday(long value) {
        Date source = new Date(value);

        Calendar calendar = Calendar.getInstance();
        // Day-of-year alone would also match the same date in another year; the one-day distance
        // check rules that out. Because the distance is absolute, a later time on the same day
        // also counts.
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTime(source);
        int sourceDay = calendar.get(Calendar.DAY_OF_YEAR);
        long distanceTime = Math.abs(System.currentTimeMillis() - value);

        return currentDay == sourceDay && distanceTime
                <= DateUtils.DAY_IN_MILLIS;
    }

    /**
     * @说明 判断是否是明天，需要小于1天
     */
    public static boolean isTomorrow(long value) {
        Calendar instance = Calendar.getInstance();
        int nowYear = instance.get(Calendar.YEAR);
        int nowMonth = instance.get(Calendar.MONTH);
        int lastDay = instance.get(Calendar.DAY_OF_MONTH);
        // Moves the calendar to 23:59:59.999 of the current day. Tomorrow is then anything
        // strictly after that instant and strictly before the same instant one day later.
        instance.set(nowYear, nowMonth, lastDay, 23, 59, 59);
        instance.set(Calendar.MILLISECOND, 999);
        long firstTime = instance.getTimeInMillis();

        return value > firstTime && value < firstTime
                + DateUtils.DAY_IN_MILLIS;
    }

    /**
     * @说明 判断是否是昨天，需要小于2天
     */
    public static boolean isYesterday(long value) {
        Date source = new Date(value);

        long current = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        // Takes the day-of-year of the moment exactly 24 hours ago. The two-day distance bound
        // stops the same day-of-year in another year from matching.
        calendar.setTimeInMillis(current - DateUtils.DAY_IN_MILLIS);
        int yesterday = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTime(source);
        int sourceDay = calendar.get(Calendar.DAY_OF_YEAR);
        long distanceTime = Math.abs(current - value);

        return yesterday == sourceDay && distanceTime
                <= (long) 2 * DateUtils.DAY_IN_MILLIS;
    }
}
