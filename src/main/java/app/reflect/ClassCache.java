/*
 * Holds one loaded class together with a map of its looked-up methods, keyed by a string the
 * caller builds; ReflectionCache creates one per class name.
 */
package app.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ClassCache {

    HashMap<String, Method> methodCache = new HashMap<>();
    HashMap<String, Field> fieldCache = new HashMap<>();
    Class<?> clazz;

    public ClassCache(Class<?> clazz, String str) {
        this.clazz = clazz;
    }

    public void putMethod(String str, Method method) {
        this.methodCache.put(str, method);
    }

    public Method getMethod(String str) {
        return this.methodCache.get(str);
    }
}
