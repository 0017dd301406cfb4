/*
 * Holds one process-wide on/off flag, which starts off and is read and written through static
 * accessors.
 */
package com.heytap.cloud.homepage.utils;

public class FeatureSwitch {
    private static boolean enabled = false; //默认关闭

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
