/*
 * Reads a boolean system property by loading android.os.SystemProperties through the context's
 * class loader and calling its getBoolean via reflection. Every failure, whether a missing
 * context, an empty key or a reflection error, returns false rather than the requested default.
 */
package log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

class CloudSysPropertiesUtil {

    /**
     * With a null context or empty key, this returns false without reflection; defaultValue is
     * used only when the reflective call itself succeeds.
     */
    public static Boolean getBooleanProperty(Context context, @NonNull String key, @NonNull boolean defaultValue) throws IllegalArgumentException {
        Boolean ret = false;
        if (context != null && !TextUtils.isEmpty(key)) {
            String className = "android.os.SystemProperties";
            String methodName = "getBoolean";
            Class[] classes = new Class[]{String.class, boolean.class};
            Object[] values = new Object[]{key, defaultValue};
            ret = invokeBooleanMethod(context, className, methodName, classes, values);
        } else {
            Log.e("CloudSysPropertiesUtil", "getBoolean failed. param exception. return default = " + false);
        }
        return ret;
    }

    /**
     * Loads the class by name, makes the declared method accessible, and invokes it. The receiver
     * argument is ignored because getBoolean is static. Any exception, including a non-Boolean
     * result, is logged and gives false.
     */
    public static boolean invokeBooleanMethod(Context context, String className, String methodName, Class[] classes, Object[] values) {
        //default return false
        boolean defaultValue = false;
        boolean ret = defaultValue;
        if (context != null && !TextUtils.isEmpty(className) && !TextUtils.isEmpty(methodName)) {
            ClassLoader loader = context.getClassLoader();
            try {
                Class<?> mClass = loader.loadClass(className);
                Method mMethod = mClass.getDeclaredMethod(methodName, classes);
                mMethod.setAccessible(true);
                //suppress Java security
                ret = (Boolean) mMethod.invoke(mClass, values);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("CloudSysPropertiesUtil", "getBooleanInvokeMethod");
            }
        } else {
            Log.e("CloudSysPropertiesUtil", "getBooleanInvokeMethod failed. param exception. return default = " + defaultValue);
        }
        return ret;
    }

}
