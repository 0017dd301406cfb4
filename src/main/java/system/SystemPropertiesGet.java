/*
 * Reads system properties directly through a wrapper SystemProperties class when a build check
 * passes, and otherwise by reflection on android.os.SystemProperties.
 */
package system;

import android.content.Context;
import android.text.TextUtils;

import util.ReflectionUtils;
import com.heytap.cloud.pure.util.BuildVersionUtils;
import com.oplus.wrapper.os.SystemProperties;

import utils.CloudLog;

public class SystemPropertiesGet {
    private static final String TAG = "SystemPropertiesGet";

    /**
     * Outside the direct path, a null context or empty key returns 0 and a reflection failure
     * returns -1 rather than def, so with def = 5 a failed lookup gives -1.
     */
    public static int getInt(Context context, String key, int def) throws IllegalArgumentException {
        if (BuildVersionUtils.isAndroid14WithOplusAtLeast30()) {
            return SystemProperties.getInt(key, def);
        }
        if (context == null || TextUtils.isEmpty(key)) {
            CloudLog.error(TAG, "getInt failed. param exception. return default = " + 0);
            return 0;
        }
        return InvokeSystemUtils.invokeIntMethod(context, "android.os.SystemProperties", "getInt", new Class[]{String.class, Integer.TYPE}, new Object[]{key, Integer.valueOf(def)});
    }

    /**
     * Returns an empty string when the property is unset; the reflective result is cast to String.
     */
    public static String getProperty(String key) {
        if (BuildVersionUtils.isAndroid14WithOplusAtLeast30()) {
            return SystemProperties.get(key, "");
        }
        return (String) ReflectionUtils.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{key, ""});
    }

    /**
     * Works like getProperty, but an unset property yields def.
     */
    public static String getPropertyOrDefault(String key, String def) {
        if (BuildVersionUtils.isAndroid14WithOplusAtLeast30()) {
            return SystemProperties.get(key, def);
        }
        return (String) ReflectionUtils.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{key, def});
    }
}
