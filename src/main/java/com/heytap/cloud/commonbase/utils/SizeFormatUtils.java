/*
 * Turns a byte count into a short label such as "1.5 GB", with units from B up to PB that step at
 * multiples of 1024, and prefixes a left-to-right mark. formatSize multiplies count by unit and
 * passes the bytes to formatBytes. formatBytes picks a range, rounds half-up (whole numbers for B
 * and KB, one decimal above that), and formats the rounded bytes again when rounding carries them
 * into the next range. Sizes from 1000 up to 1023 of one unit show a fixed fraction of the next
 * unit, and very large sizes get a capped PB label.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import utils.CloudLog;

public class SizeFormatUtils {
    /**
     * Shown for any size from 1000 through 1023 of a unit, formatted with the device locale's
     * separator, so it reads "0.98" or "0,98" depending on region.
     */
    public static double roundingThreshold = 0.98;

    /**
     * Values past the last range produce overflowValue + " PB" only when they are greater than
     * this threshold; negative values fall through to the same branch and throw instead.
     */
    public static Long overflowThreshold = 1124774006835781376L;
    public static String overflowValue = "999";

    private static String formatWithLocale(double value, String pattern, Context context) {
        // Takes its separators from the device's configured locale; it is used only for the fixed
        // near-boundary fraction.
        DecimalFormat format = new DecimalFormat(pattern, new DecimalFormatSymbols(context.getResources().getConfiguration().locale));
        return format.format(value);
    }

    private static String formatWithRounding(double value, String pattern, boolean isHalfRoundUp, Context context) {
        // Fixed Locale.CHINA symbols give a '.' decimal separator and no grouping, which lets
        // callers parse the text back with Long.parseLong or Double.valueOf.
        DecimalFormat format = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.CHINA));
        if (isHalfRoundUp) {
            format.setRoundingMode(RoundingMode.HALF_UP);
        } else {
            format.setRoundingMode(RoundingMode.FLOOR);
        }
        return format.format(value);
    }


    public static String formatSize(long size, long unit, Context context) {
        String value = "0 B";
        try {
            // size * unit is computed in long arithmetic and can wrap to a negative number. A
            // negative number throws in formatBytes, and the catch leaves the "0 B" default.
            value = formatBytes(size * unit, 1024d, context);
        } catch (Exception e) {
            CloudLog.error("CloudStorageFormatUtils", "getSizeUnitValueInLTR Exception  " + e);
        }
        // U+200E keeps the number-then-unit order intact when the label is placed inside
        // right-to-left text.
        final char lrm = '\u200E';
        StringBuilder sb = new StringBuilder();
        sb.append(lrm);
        sb.append(value);
        return sb.toString();
    }

    /**
     * 计算文件空间大小，根据传入的byte字节数，返回对应字节数值以及单位
     */
    private static String formatBytes(long value, double base, Context context) throws IllegalArgumentException {
        String format = null;
        if (0 <= value && value < 1000) {
            // Bytes are shown as a whole number; for example, 999 gives "999 B".
            format = formatWithRounding(value, "0", true, context);
            long finalValue = Long.parseLong(format);
            if (1000 <= finalValue && finalValue < 1024) {
                return formatBytes(finalValue, 1024d, context);
            } else {
                return format + " B";
            }
        } else if (1000 <= value && value < (1000 * 1024)) {
            // Dividing the long by the double base keeps the fraction for rounding. For example,
            // 1000 bytes is about 0.98 and shows "1 KB", and 1536 bytes is 1.5, which rounds
            // half-up to "2 KB".
            format = formatWithRounding((value / base), "0", true, context);
            long finalValue = Long.parseLong(format) * (long) base;
            // Example of carry: 1,023,900 bytes is 999.9 KB and rounds to 1000, which is 1,024,000
            // bytes; that value is formatted again in the MB range and shows "1 MB".
            if ((1000 * 1024) <= finalValue && finalValue < 100 * Math.pow(1024, 2)) {
                return formatBytes(finalValue, base, context);
            } else {
                return format + " KB";
            }
        } else if ((1000 * 1024) <= value && value < 100 * Math.pow(1024, 2)) {
            // From this range on, one decimal is kept; for example, 1,572,864 bytes is exactly 1.5
            // × 1024² and shows "1.5 MB".
            format = formatWithRounding((value / Math.pow(base, 2)), "0.#", true, context);
            long finalValue = (long) (Double.valueOf(format) * Math.pow(base, 2));
            if (100 * Math.pow(1024, 2) <= finalValue && finalValue < 1000 * Math.pow(1024, 2)) {
                return formatBytes(finalValue, base, context);
            } else {
                return format + " MB";
            }
        } else if (100 * Math.pow(1024, 2) <= value && value < 1000 * Math.pow(1024, 2)) {
            format = formatWithRounding((value / Math.pow(base, 2)), "0.#", true, context);

            long finalValue = (long) (Double.valueOf(format) * Math.pow(base, 2));
            // If rounding reaches 1000 MB, the rounded bytes fall into the 1000 MB to 1 GB band
            // below, where the near-boundary rule decides the label.
            if (1000 * Math.pow(1024, 2) <= finalValue && (finalValue < Math.pow(1024, 3))) {
                return formatBytes(finalValue, base, context);
            } else {
                return format + " MB";
            }
        } else if (1000 * Math.pow(1024, 2) <= value && value < Math.pow(1024, 3)) {
            if (base == 1000d) {
                format = formatWithRounding((value / Math.pow(base, 3)), "0.#", true, context);
                double formatValue = Double.valueOf(format);
                long finalValue = (long) (formatValue * Math.pow(base, 3));
                return format + " GB";
            } else if (base == 1024d) {
                // Above 1023 MB the size is formatted as exactly 1024³ bytes, which shows "1 GB".
                // From 1000 MB through 1023 MB the label is the fixed fraction, so both 1000 MB
                // and 1023 MB read "0.98 GB".
                if (value > (1023 * Math.pow(base, 2))) {
                    return formatBytes((long) Math.pow(base, 3), base, context);
                } else {
                    format = formatWithLocale(roundingThreshold, "0.##", context);
                    return format + " GB";
                }
            }
        } else if (Math.pow(1024, 3) <= value && value < (10 * Math.pow(1024, 3))) {
            // For example, 1,342,177,280 bytes is 1.25 GB, and half-up rounding to one decimal
            // shows "1.3 GB".
            format = formatWithRounding((value / Math.pow(base, 3)), "0.#", true,context);
            long finalValue = (long) (Double.valueOf(format) * Math.pow(base, 3));
            if ((10 * Math.pow(1024, 3)) <= finalValue && finalValue < (100 * Math.pow(1024, 3))) {
                return formatBytes(finalValue, base, context);
            } else {
                return format + " GB";
            }
        } else if ((10 * Math.pow(1024, 3)) <= value && value < (100 * Math.pow(1024, 3))) {
            format = formatWithRounding(value / Math.pow(base, 3), "0.#", true, context);
            long finalValue = (long) (Double.valueOf(format) * Math.pow(base, 3));
            if ((100 * Math.pow(1024, 3)) <= finalValue && finalValue < (1000 * Math.pow(1024, 3))) {
                return formatBytes(finalValue, base, context);
            } else {
                return format + " GB";
            }
        } else if ((100 * Math.pow(1024, 3)) <= value && value < (1000 * Math.pow(1024, 3))) {
            format = formatWithRounding(value / Math.pow(base, 3), "0.#", true, context);
            long finalValue = (long) (Double.valueOf(format) * Math.pow(base, 3));
            if ((1000 * Math.pow(1024, 3)) <= finalValue && finalValue < Math.pow(1024, 4)) {
                return formatBytes(finalValue, base, context);
            } else {
                return format + " GB";
            }
        } else if ((1000 * Math.pow(1024, 3)) <= value && value < (Math.pow(1024, 4))) {
            if (base == 1000d) {
                format = formatWithRounding((value / Math.pow(base, 4)), "0.#", true, context);
                return format + " TB";
            } else if (base == 1024d) {
                // Uses the same boundary rule as for GB: above 1023 GB the label is "1 TB", and
                // otherwise it is the fixed fraction in TB.
                if (value > 1023 * Math.pow(base, 3)) {
                    return formatBytes((long) Math.pow(base, 4), base, context);
                } else {
                    format = formatWithLocale(roundingThreshold, "0.##", context);
                    return format + " TB";
                }
            }
        } else if (Math.pow(1024, 4) <= value && value < (10 * Math.pow(1024, 4))) {
            format = formatWithRounding(value / Math.pow(base, 4), "0.#", true, context);
            long finalValue = (long) (Double.valueOf(format) * Math.pow(base, 4));
            if ((10 * Math.pow(1024, 4)) <= finalValue && finalValue < (100 * Math.pow(1024, 4))) {
                return formatBytes(finalValue, base, context);
            } else {
                return format + " TB";
            }
        } else if ((10 * Math.pow(1024, 4)) <= value && value < (100 * Math.pow(1024, 4))) {
            format = formatWithRounding(value / Math.pow(base, 4), "0.#", true, context);
            long finalValue = (long) (Double.valueOf(format) * Math.pow(base, 4));
            if ((100 * Math.pow(1024, 4)) <= finalValue && finalValue < (1000 * Math.pow(1024, 4))) {
                return formatBytes(finalValue, base, context);
            } else {
                return format + " TB";
            }
        } else if ((100 * Math.pow(1024, 4)) <= value && value < (1000 * Math.pow(1024, 4))) {
            format = formatWithRounding(value / Math.pow(base, 4), "0.#", true, context);
            long finalValue = (long) (Double.valueOf(format) * Math.pow(base, 4));
            if ((1000 * Math.pow(1024, 4)) <= finalValue && finalValue < Math.pow(1024, 5)) {
                return formatBytes(finalValue, base, context);
            } else {
                return format + " TB";
            }
        } else if ((1000 * Math.pow(1024, 4)) <= value && value < (Math.pow(1024, 5))) {
            if (base == 1000d) {
                format = formatWithRounding(((double) value / Math.pow(base, 5)), "0.#", true, context);
                return format + " PB";
            } else if (base == 1024d) {
                // Uses the same boundary rule at the PB step.
                if (value > 1023 * Math.pow(base, 4)) {
                    return formatBytes((long) Math.pow(base, 5), base, context);
                } else {
                    format = formatWithLocale(roundingThreshold, "0.##", context);
                    return format + " PB";
                }
            }
        } else if (Math.pow(1024, 5) <= value && value < (10 * Math.pow(1024, 5))) {
            // These ranges divide by 1024 directly instead of by base, which gives the same result
            // because every call path from formatSize passes 1024.
            format = formatWithRounding(value / Math.pow(1024, 5), "0.#", true, context);
            long finalValue = (long) (Double.valueOf(format) * Math.pow(1024, 5));
            if ((10 * Math.pow(1024, 5)) <= finalValue && finalValue < (100 * Math.pow(1024, 5))) {
                return formatBytes(finalValue, 1024d, context);
            } else {
                return format + " PB";
            }
        } else if ((10 * Math.pow(1024, 5)) <= value && value < (100 * Math.pow(1024, 5))) {
            format = formatWithRounding(value / Math.pow(1024, 5), "0.#", true, context);
            long finalValue = (long) (Double.valueOf(format) * Math.pow(1024, 5));
            if ((100 * Math.pow(1024, 5)) <= finalValue && finalValue < (1000 * Math.pow(1024, 5))) {
                return formatBytes(finalValue, 1024d, context);
            } else {
                return format + " PB";
            }
        } else if ((100 * Math.pow(1024, 5)) <= value && value < (1000 * Math.pow(1024, 5))) {
            // This last range does not carry over, so a value that rounds to 1000 is shown as
            // "1000 PB".
            format = formatWithRounding(value / Math.pow(1024, 5), "0.#", true, context);
            return format + " PB";
        } else {
            // Reached for negative values and for anything from 1000 PB up. Only values above
            // overflowThreshold get the capped label; the rest throw, and formatSize catches the
            // exception.
            if (value > overflowThreshold) {
                return overflowValue + " PB";
            } else {
                throw new IllegalArgumentException("the value of the incoming is wrong size:" + value);
            }
        }
        // Reached only if a base-dependent branch sees a base other than 1000 or 1024.
        return null;
    }

}
