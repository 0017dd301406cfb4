/*
 * Turns a size count into a short, locale-formatted string with a binary unit suffix. Here base is
 * the number of bytes one input unit represents. getConvertedSizeStr divides each power-of-1024
 * byte limit by base, picks the first unit the value falls under, and divides the value by that
 * unit's byte size over base. Sizes below one megabyte go to handleConvertedSizeStr1, which
 * handles only byte and kilobyte bases. formatNumber does the rounding using the decimal symbols
 * of the context's locale.
 */
package com.nearme.dalnetia.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberConvertUtils {

    private static final String TAG = "Utils";

    /**
     * Byte counts per unit; B_UNIT and KB2B_UNIT are the base values handleConvertedSizeStr1
     * recognises.
     */
    public static final int B_UNIT = 1;
    public static final int KB2B_UNIT = 1024;
    public static final int MB2B_UNIT = 1024 * 1024;
    public static final int GB2B_UNIT = 1024 * 1024 * 1024;

    private static final String KB = "KB";
    private static final String MB = "MB";
    private static final String GB = "GB";
    private static final String PB = "PB";
    private static final String TB = "TB";
    private static final String SPACE_B = " B";
    private static final String SPACE_KB = " KB";
    private static final String SPACE_MB = " MB";
    private static final String SPACE_GB = " GB";
    private static final String SPACE_PB = " PB";
    private static final String SPACE_TB = " TB";

    private static final int HUNDRED = 100;

    private static final int THOUSAND = 1000;

    private static final int MATH_POWER_2 = 2;
    private static final int MATH_POWER_3 = 3;
    private static final int MATH_POWER_4 = 4;
    private static final int MATH_POWER_5 = 5;
    private static final int MATH_POWER_6 = 6;

    /**
     * The pattern 0.# keeps at most one decimal and drops a trailing zero, so 2.0 prints as 2; the
     * pattern 0 keeps no decimals.
     */
    private static final String PATTERN_ONE_POINT = "0.#";
    private static final String NOPOINT = "0";

    private static final double SPECIAL = 1024.0d;

    private NumberConvertUtils() {

    }

    /**
     * @param number  值
     * @param pattern pattern
     * @param isUp    true : HALF_UP, false : FLOOR
     * @return formattedSize
     */
    private static String formatNumber(double number, String pattern, boolean isUp, Context context) {
        // The symbols come from the context's configured locale, so the decimal separator follows
        // the device language.
        DecimalFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(context.getResources().getConfiguration().locale));
        if (!isUp) {
            // 不四舍五入， 直接去除
            df.setRoundingMode(RoundingMode.FLOOR);
        } else {
            // 四舍五入
            df.setRoundingMode(RoundingMode.HALF_UP);
        }
        return df.format(number);
    }

    // 用于把 bytes 转换成人能看的懂的字符串，会自己判断 1kb 以内或以上的。
    @SuppressLint("DefaultLocale")
    public static String getConvertedSizeStr(long value, long base, Context context) throws IllegalArgumentException {
        // Each limit is a byte count divided by base. With base 1 and value 1536000, the value is
        // not below 1048576 but is below 1048576000, so the MB branch computes 1536000 / 1048576 =
        // 1.46…, which HALF_UP rounds to 1.5, giving 1.5 MB. With base 1024 the first limit
        // becomes 1024.
        if (0 <= value && value < Math.pow(SPECIAL, MATH_POWER_2) / base) {
            return handleConvertedSizeStr1(value, base, context);
        } else if (value < (Math.pow(1024.0, 2) * 1000.0) / base) {
            // 1mb ~ 1000mb 按照mb展示
            return formatNumber((value / (Math.pow(1024.0, 2) / base)), PATTERN_ONE_POINT, true, context) + SPACE_MB;
        } else if (value < Math.pow(SPECIAL, MATH_POWER_3) / base) {
            // 1000mb ~ 1gb 按照gb展示
            return formatNumber((value / (Math.pow(1024.0, 3) / base)), PATTERN_ONE_POINT, true, context) + SPACE_GB;
        } else if (value < Math.pow(SPECIAL, MATH_POWER_4) / base) {
            // 1gb ~ 1tb 按照gb展示
            return formatNumber((value / (Math.pow(1024.0, 3) / base)), PATTERN_ONE_POINT, true, context) + SPACE_GB;
        } else if (value < Math.pow(SPECIAL, MATH_POWER_5) / base) {
            // 1tb ~ 1pb 按照tb展示
            return formatNumber((value / (Math.pow(1024.0, 4) / base)), PATTERN_ONE_POINT, true, context) + SPACE_TB;
        } else if (value < Math.pow(SPECIAL, MATH_POWER_6) / base) {
            // 1pb ~ 1024pb 按照pb展示
            return formatNumber((value / (Math.pow(1024.0, 5) / base)), PATTERN_ONE_POINT, true, context) + SPACE_PB;
        } else {
            // Reached for values at or above 1024 to the sixth power bytes, scaled down by base.
            throw new IllegalArgumentException("the value of the incoming is wrong");
        }
    }

    /**
     * 返回 kb/mb 字符串 (单位和base相关)
     *
     * @param value   数值
     * @param base    单位
     * @param context context
     * @return eg:0 kb/0 mb
     */
    private static String handleConvertedSizeStr1(long value, long base, Context context) {
        // Any base other than B_UNIT or KB2B_UNIT yields 0 MB whatever the value.
        String b = "0 MB";
        if (base == B_UNIT) {
            b = "0 KB";
            // Below 100 bytes the result stays 0 KB. From 100 to 1023 bytes it shows one decimal,
            // e.g. 512 gives 0.5 KB, using String.format's default locale rather than the
            // context's. From 1024 upward it shows whole kilobytes rounded HALF_UP, e.g. 1048575
            // gives 1024 KB.
            if (value >= 100) {
                if (value < SPECIAL) {
                    b = String.format("%.1f", value / SPECIAL) + SPACE_KB;
                } else {
                    b = formatNumber(value / 1024.0d, NOPOINT, true, context) + SPACE_KB;
                }
            }
        } else if (base == KB2B_UNIT) {
            // With a kilobyte base the value is already in KB and is printed without formatting.
            b = value + SPACE_KB;
        }
        return b;
    }
}
