/*
 * Reaches non-public members through reflection and turns failures into fixed fallback values: -1
 * for int methods and null for fields.
 */
package system;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import utils.CloudLog;

public class InvokeSystemUtils {
    private static final String TAG = "InvokeSystemUtils";

    /**
     * Returns -1 for a null context, an empty class or method name, or any caught reflection
     * failure, the same value a real call could return.
     */
    public static int invokeIntMethod(Context context, String className, String method, Class[] parameterTypes, Object[] initargs) {
        if (context == null || TextUtils.isEmpty(className) || TextUtils.isEmpty(method)) {
            CloudLog.error(TAG, "getIntInvokeMethod failed. param exception. return default = " + -1);
            return -1;
        }
        ClassLoader c = context.getClassLoader();
        try {
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones.
            Class clazz = c.loadClass(className);
            Method md = clazz.getDeclaredMethod(method, parameterTypes);
            md.setAccessible(true);
            // The Class object is passed as the receiver, which Java ignores for a static method;
            // the result is unboxed from Integer.
            return ((Integer) md.invoke(clazz, initargs)).intValue();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return -1;
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
            return -1;
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
            return -1;
        } catch (InvocationTargetException e4) {
            e4.printStackTrace();
            return -1;
        }
    }

    public static Object getStaticField(String provider, String field) {
        if (TextUtils.isEmpty(provider) || TextUtils.isEmpty(field)) {
            CloudLog.error(TAG, "getInvokeConstField failed. param exception. ");
            return null;
        }
        try {
            // A null loader means the bootstrap loader, so only platform classes resolve, and the
            // class is initialized on load.
            Class cls = Class.forName(provider, true, null);
            // getField finds public fields only, inherited ones included.
            Field f = cls.getField(field);
            f.setAccessible(true);
            return f.get(cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
            return null;
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
            return null;
        }
    }
}
