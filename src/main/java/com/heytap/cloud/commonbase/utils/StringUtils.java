package com.heytap.cloud.commonbase.utils;

public class StringUtils {
    /**
     * checkStringIsBlank.
     *
     * @param string String arg.
     * @return boolean.
     */
    public static boolean isBlank(String string) {
        // Strings of only whitespace count as blank, as well as null and empty ones.
        return string == null || string.trim().length() == 0;
    }
}
