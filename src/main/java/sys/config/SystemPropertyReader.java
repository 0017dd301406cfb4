/*
 * Reads Android system properties by reflecting on android.os.SystemProperties.get(String,
 * String), caching the looked-up Method in a volatile field with double-checked locking so the
 * lookup runs at most once after success. Any failure, including a missing class or a failed
 * invoke, is logged and the default value is returned.
 */
package sys.config;

import com.heytap.basic.utils.log.TagLogger;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    private static volatile Method getMethod = null;

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            if (getMethod == null) {
                synchronized (SystemPropertyReader.class) {
                    if (getMethod == null) {
                        getMethod = Class.forName("android.os.SystemProperties")
                                .getDeclaredMethod("get", new Class[]{String.class, String.class});
                    }
                }
            }
            return (String) getMethod.invoke(null, new Object[]{key, defaultValue});
        } catch (Throwable throwable) {
            TagLogger.get().e(SystemPropertyReader.class.getSimpleName(), "get system properties failed!", throwable);
            return defaultValue;
        }
    }
}
