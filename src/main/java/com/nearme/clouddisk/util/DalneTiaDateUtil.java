/*
 * Formats dates and times for display, choosing patterns from the context's current locale and the
 * system 12/24-hour setting. Chinese (zh_CN, zh_TW, zh_HK) and ug_CN locales get their own
 * layouts, and some Chinese patterns come from string resources. Every call reads the locale
 * again, so a change in configuration shows up on the next call.
 */
package com.nearme.clouddisk.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.heytap.cloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统时间日期样式工具类。
 *
 */
public class DalneTiaDateUtil {

    /**
     * Used for resources, the configuration locale and the content resolver that holds the
     * 12/24-hour setting.
     */
    private Context mContext;

    public DalneTiaDateUtil(Context context) {
        mContext = context;
    }

    /**
     * 非中文、维吾尔语环境返回形如 30/1/2017 的日期，否则返回形如 2017/1/30 的日期
     *
     * @param cal 时间日期Date类
     * @return 格式化后的日期
     */
    public String getDashDate(Date cal) {
        // Example: 30 Jan 2017 gives "2017/1/30" for Chinese or ug_CN and "30/1/2017" otherwise.
        SimpleDateFormat dashFormat = new SimpleDateFormat("yyyy/M/d");
        if (!isChinese() && !isUgChinese()) {
            dashFormat = new SimpleDateFormat("d/M/yyyy");
        }
        return dashFormat.format(cal);
    }

    /**
     * Returns the pattern text itself, chosen by the same locale rule as getDashDate.
     */
    public String getDashFormat() {
        String result = "d/M/yyyy";
        if (isChinese() || isUgChinese()) {
            result = "yyyy/M/d";
        }
        return result;
    }

    public String getTime(Date date) {
        // Uses the system's time format for this context, so it follows the user's 12/24-hour
        // choice.
        return DateFormat.getTimeFormat(mContext).format(date);
    }

    /**
     * 长的星期，形如 星期一
     *
     * @param date 时间日期Date类
     * @return 时间格式字符串
     */
    public String getLongWeekDate(Date date) {
        // SimpleDateFormat built from a pattern alone uses the default locale, not the context's.
        SimpleDateFormat longWeekFormat = new SimpleDateFormat("EEEE");
        return longWeekFormat.format(date);
    }

    /**
     * 短的星期字，形如 "Mon"
     *
     * @param date 時間日期Date類
     * @return 时间格式字符串
     */
    public String getShortWeekDate(Date date) {
        SimpleDateFormat shortWeekFormat = new SimpleDateFormat("E");
        return shortWeekFormat.format(date);
    }

    public String getTimeToSeconds(Date date) {
        SimpleDateFormat shortSecondsFormat = new SimpleDateFormat("HH:mm:ss");
        // Example: 15:05:09 gives "15:05:09" on 24-hour, "3:05:09 PM" on 12-hour, and on 12-hour
        // Chinese the am/pm marker first, followed by a trailing space.
        if (!is24Hours()) {
            shortSecondsFormat = new SimpleDateFormat("h:mm:ss a");
            if (isChinese()) {
                shortSecondsFormat = new SimpleDateFormat("ah:mm:ss ");
            }
        }
        return shortSecondsFormat.format(date);
    }

    public String getYMDDate(Date date, boolean isFullMonth) {
        return new SimpleDateFormat("yyyy/M/d HH:mm")
            .format(date);
    }

    public String getYMDWDate(Date date, boolean isFullMonth, boolean isHasYear) {
        // The default pattern covers the non-Chinese full-month-with-year case before any branch
        // runs.
        String MDWDateformat = "EEEE dd MMMM, yyyy";
        SimpleDateFormat localDateFormat = new SimpleDateFormat(MDWDateformat);
        // Chinese picks only between the two resource patterns by isHasYear.
        if (isChinese()) {
            if (isHasYear) {
                MDWDateformat = mContext.getResources().getString(R.string.ymdw);
                localDateFormat = new SimpleDateFormat(MDWDateformat);
            } else {
                MDWDateformat = mContext.getResources().getString(R.string.mdw);
                localDateFormat = new SimpleDateFormat(MDWDateformat);
            }
        } else if (isUgChinese()) {
            if (isFullMonth && isHasYear) {
                MDWDateformat = "yyyy ,dd-MMMM EEEE";
                localDateFormat = new SimpleDateFormat(MDWDateformat);
            } else if (!isFullMonth && isHasYear) {
                MDWDateformat = "yyyy ,dd-MMM E";
                localDateFormat = new SimpleDateFormat(MDWDateformat);
            } else if (!isFullMonth && !isHasYear) {
                MDWDateformat = "dd-MMM E";
                localDateFormat = new SimpleDateFormat(MDWDateformat);
            } else if (isFullMonth && !isHasYear) {
                MDWDateformat = "dd-MMMM EEEE";
                localDateFormat = new SimpleDateFormat(MDWDateformat);
            }
        } else if (isFullMonth && isHasYear) {
            // Other locales, example: full month with year gives "Monday 30 January, 2017", and
            // short with no year gives "Mon 30 Jan".
            MDWDateformat = "EEEE dd MMMM, yyyy";
            localDateFormat = new SimpleDateFormat(MDWDateformat);
        } else if (!isFullMonth && isHasYear) {
            MDWDateformat = "E dd MMM, yyyy";
            localDateFormat = new SimpleDateFormat(MDWDateformat);
        } else if (!isFullMonth && !isHasYear) {
            MDWDateformat = "E dd MMM";
            localDateFormat = new SimpleDateFormat(MDWDateformat);
        } else if (isFullMonth && !isHasYear) {
            MDWDateformat = "EEEE dd MMMM";
            localDateFormat = new SimpleDateFormat(MDWDateformat);
        }
        return localDateFormat.format(date);
    }

    public String getMDDate(Date cal, boolean isFullMonth) {
        String mdFormat = "dd MMMM";
        SimpleDateFormat localDateFormat = new SimpleDateFormat(mdFormat);
        // Chinese uses the md resource pattern for both month lengths.
        if (isChinese()) {
            mdFormat = mContext.getResources().getString(R.string.md);
            localDateFormat = new SimpleDateFormat(mdFormat);
        } else if (isUgChinese()) {
            if (isFullMonth) {
                mdFormat = "dd-MMMM";
                localDateFormat = new SimpleDateFormat(mdFormat);
            } else {
                mdFormat = "dd-MMM";
                localDateFormat = new SimpleDateFormat(mdFormat);
            }
        } else {
            if (isFullMonth) {
                mdFormat = "dd MMMM";
                localDateFormat = new SimpleDateFormat(mdFormat);
            } else {
                mdFormat = "dd MMM";
                localDateFormat = new SimpleDateFormat(mdFormat);
            }
        }

        return localDateFormat.format(cal);
    }

    private boolean isChinese() {
        // Compares the whole locale string ignoring case, so only these exact forms match; a
        // string with extra parts such as a script does not.
        String localeStr = mContext.getResources().getConfiguration().locale.toString();
        if (localeStr != null && (localeStr.equalsIgnoreCase("zh_CN")
            || localeStr.equalsIgnoreCase("zh_TW")
            || localeStr.equalsIgnoreCase("zh_HK"))) {
            return true;
        }
        return false;
    }

    private boolean isUgChinese() {
        String localeStr = mContext.getResources().getConfiguration().locale.toString();
        if (localeStr != null && localeStr.equalsIgnoreCase("ug_CN")) {
            return true;
        }
        return false;
    }

    private boolean is24Hours() {
        // Reads the system 12/24-hour setting as a string.
        String timeFormat = android.provider.Settings.System
            .getString(mContext.getContentResolver(),
                android.provider.Settings.System.TIME_12_24);

        // Any value other than "24", including null when the setting is unset, counts as 12-hour.
        if ("24".equals(timeFormat)) {
            return true;
        } else {
            return false;
        }
    }

}
