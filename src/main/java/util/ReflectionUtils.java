/*
 * Wraps reflective lookups and calls so that any Throwable, from lookup, access or the invoked
 * code, is logged and turned into null. Callers cannot tell that null from a member that returns
 * null. Methods and fields are searched up the superclass chain with access checks lifted. The
 * remaining methods hand work to ThreadUtils' executor or to one lazily built main-thread Handler.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import thread.ThreadUtils;
import utils.CloudLog;

/**
 * Reflection calls that log and answer null when the class, member or call fails; and the thread
 * hand-offs that the reflective init paths use (ThreadUtils' pool, the main thread's handler).
 */
public class ReflectionUtils {
    private static final String TAG = "ReflectionUtils";
    private static Handler mainHandler;

    public static Object newInstance(String className, Class<?>[] paramTypes, Object[] args) {
        try {
            // A null type or argument array stands for an empty one, which selects the no-argument
            // constructor. setAccessible lets private constructors be used.
            Constructor<?> c = Class.forName(className).getDeclaredConstructor(paramTypes == null ? new Class<?>[0] : paramTypes);
            c.setAccessible(true);
            return c.newInstance(args == null ? new Object[0] : args);
        } catch (Throwable e) {
            CloudLog.warn(TAG, "newInstance " + className + " failed: " + e);
            return null;
        }
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        // A null target returns null without logging. The lookup uses the target's runtime class,
        // so members declared in subclasses are found.
        if (target == null) return null;
        try {
            Method m = findMethod(target.getClass(), methodName, paramTypes);
            return m.invoke(target, args == null ? new Object[0] : args);
        } catch (Throwable e) {
            CloudLog.warn(TAG, "invokeMethod " + methodName + " failed: " + e);
            return null;
        }
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            Method m = findMethod(Class.forName(className), methodName, paramTypes);
            // If the method found is an instance method, invoke with a null target throws, and the
            // result is null.
            return m.invoke(null, args == null ? new Object[0] : args);
        } catch (Throwable e) {
            CloudLog.warn(TAG, "invokeStaticMethod " + className + "." + methodName + " failed: " + e);
            return null;
        }
    }

    public static Object invokeStatic(String className, String methodName, Class<?>[] paramTypes, Object[] args) {
        // Behaves the same as invokeStaticMethod.
        return invokeStaticMethod(className, methodName, paramTypes, args);
    }

    public static Object getStaticFieldValue(String className, String fieldName) {
        try {
            Field f = findField(Class.forName(className), fieldName);
            return f.get(null);
        } catch (Throwable e) {
            CloudLog.warn(TAG, "getStaticFieldValue " + className + "." + fieldName + " failed: " + e);
            return null;
        }
    }

    public static Object getFieldValue(Object target, String fieldName) {
        if (target == null) return null;
        try {
            return findField(target.getClass(), fieldName).get(target);
        } catch (Throwable e) {
            CloudLog.warn(TAG, "getFieldValue " + fieldName + " failed: " + e);
            return null;
        }
    }

    /** Looks in the class and its superclasses, private members included. */
    private static Method findMethod(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
        // Parameter types must match the declaration exactly: a method declared with int is not
        // found through Integer.class. With null types, a no-argument method is sought.
        Class<?>[] t = types == null ? new Class<?>[0] : types;
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, t);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // try the superclass
            }
        }
        // getMethod also covers public methods inherited from interfaces, such as default methods.
        // If it fails, its NoSuchMethodException reaches the caller's catch.
        return cls.getMethod(name, t);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // try the superclass
            }
        }
        // Unlike findMethod, there is no public fallback, so fields declared only in interfaces
        // are not found.
        throw new NoSuchFieldException(name);
    }

    /**
     * execute, runAsync and runInBackground all hand the task to ThreadUtils.execute.
     */
    public static void execute(Runnable r) {
        ThreadUtils.execute(r);
    }

    public static void runAsync(Runnable r) {
        ThreadUtils.execute(r);
    }

    public static void runInBackground(Runnable r) {
        ThreadUtils.execute(r);
    }

    public static synchronized Handler getMainHandler() {
        // Because the method is synchronized, concurrent first calls create only one Handler,
        // which is bound to the main looper and shared afterwards.
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }
}
