package com.heytap.cloud.commonbase.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import utils.CloudLog;

public class ReflectUtils {
    private static final String TAG = "CloudAppReflectUtil";

    /**
     * reflect to invoke method.
     *
     * @param objectName Object arg.
     * @param methodName String arg.
     * @param typeclazz  Class[] arg.
     * @param params     Object[] arg.
     * @return Object.
     */
    public static Object invokeMethod(Object objectName, String methodName, Class[] typeclazz, Object[] params) {
        // Any failure returns null, which looks the same as a method that returns null or void.
        Object resultE = null;
        try {
            Class reflClass = Class.forName(objectName.getClass().getName());
            // getMethod only finds public methods, including inherited ones, of the object's
            // runtime class.
            Method method = reflClass.getMethod(methodName, typeclazz);
            method.setAccessible(true);
            resultE = method.invoke(objectName, params);
        } catch (Exception e) {
            CloudLog.error(TAG, "invokeMethod exception " + e.getMessage());
        }
        return resultE;
    }

    /**
     * reflect to invoke static method.
     *
     * @param className  String arg.
     * @param methodName String arg.
     * @param typeclazz  Class[] arg.
     * @param params     Object[] arg.
     * @return Object.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class[] typeclazz, Object[] params) {
        Object resultE = null;
        try {
            Class reflClass = Class.forName(className);
            // getDeclaredMethod finds methods of any visibility, but only those declared on this
            // exact class, not inherited ones.
            Method method = reflClass.getDeclaredMethod(methodName, typeclazz);
            method.setAccessible(true);
            resultE = method.invoke(null, params);
        } catch (Exception e) {
            CloudLog.error(TAG, "invokeStaticMethod1 exception " + e.getMessage());
        }
        return resultE;
    }

    /**
     * create new instance.
     *
     * @param className  String arg.
     * @param typeclazz  Class[] arg.
     * @param params     Object[] arg.
     * @return Object.
     */
    public static Object newInstance(String className, Class[] typeclazz, Object[] params) {
        Object resultE = null;
        try {
            Class reflClass = Class.forName(className);
            // Any declared constructor works, private ones included, provided the parameter types
            // match exactly.
            Constructor constructor = reflClass.getDeclaredConstructor(typeclazz);
            constructor.setAccessible(true);
            resultE = constructor.newInstance(params);
        } catch (Exception e) {
            CloudLog.error(TAG, "newInstance exception " + e.getMessage());
        }
        return resultE;
    }
}
