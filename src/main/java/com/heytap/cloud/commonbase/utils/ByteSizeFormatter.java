package com.heytap.cloud.commonbase.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sizes as text with 1024-based units: "0 B", "512 B", "1.5 KB", "20 MB", "1.25 GB", "2 TB".
 * Up to two decimals; trailing zeros are dropped.
 */
public class ByteSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};
    private static final int MAX_DECIMALS = 2;

    public static String format(long bytes) {
        return format(bytes, MAX_DECIMALS);
    }

    /** A size given in units of unitBytes bytes (1024 * 1024 for MB). */
    public static String format(long size, long unitBytes) {
        return format(size * unitBytes);
    }

    public static String formatScaledSize(long size, long unitBytes) {
        return format(size, unitBytes);
    }

    public static String formatSize(long bytes) {
        return format(bytes);
    }

    public static String getUnitValue(long bytes) {
        return format(bytes);
    }

    public static String format(long bytes, int decimals) {
        if (bytes <= 0) {
            return "0 B";
        }
        int unit = 0;
        BigDecimal value = BigDecimal.valueOf(bytes);
        BigDecimal step = BigDecimal.valueOf(1024);
        while (unit < UNITS.length - 1 && value.compareTo(step) >= 0) {
            value = value.divide(step, 10, RoundingMode.HALF_UP);
            unit++;
        }
        value = value.setScale(unit == 0 ? 0 : decimals, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.toPlainString() + " " + UNITS[unit];
    }
}
