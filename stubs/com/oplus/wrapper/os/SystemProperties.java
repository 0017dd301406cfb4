// Stands in for the phone vendor's system API wrapper com.oplus.wrapper.os.SystemProperties: reads the framework's system properties.
package com.oplus.wrapper.os;

public class SystemProperties {
    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }

    public static String get(String key) {
        return android.os.SystemProperties.get(key);
    }

    public static int getInt(String key, int def) {
        return android.os.SystemProperties.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return android.os.SystemProperties.getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return android.os.SystemProperties.getBoolean(key, def);
    }
}
