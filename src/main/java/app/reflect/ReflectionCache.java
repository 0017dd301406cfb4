/*
 * Caches classes loaded by name, and their public methods, in a process-wide map of ClassCache
 * entries; the holder-class singleton creates that map once. Methods are cached only for classes
 * first loaded through loadClassWithCache with caching on. For any other class, getCachedMethod
 * falls back to a plain lookup every time.
 */
package app.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectionCache {

    public static HashMap<String, ClassCache> classCache;
    private final String cacheName = "ReflectionCache";

    public static final ReflectionCache getInstance() {
        return Holder.rc;
    }

    private ClassCache getClassCache(String str) {
        return classCache.get(str);
    }

    private void putClassCache(String str, ClassCache classCache2) {
        ReflectionCache.classCache.put(str, classCache2);
    }

    public Class<?> loadClass(String str) throws ClassNotFoundException {
        return loadClassWithCache(str, Boolean.valueOf(true));
    }

    public Class<?> loadClassWithCache(String str, Boolean bool) throws ClassNotFoundException {
        Class<?> clazz = null;
        // With caching off the class is loaded fresh and not recorded, so later method lookups for
        // it are not cached either.
        if (bool.booleanValue()) {
            ClassCache classCache2 = getClassCache(str);
            if (classCache2 != null) {
                return classCache2.clazz;
            }
            clazz = Class.forName(str);
            putClassCache(str, new ClassCache(clazz, str));
            return clazz;
        }
        clazz = Class.forName(str);
        return clazz;
    }

    public Method getCachedMethod(Class<?> cls, String str, Class... clsArr) throws NoSuchMethodException {
        ClassCache classCache2 = getClassCache(cls.getName());
        int length = clsArr.length;
        // Cache key is the method name followed by its parameter types
        String key = str;
        for (int i = 0; i < length; i++) {
            key = key + clsArr[i].toString();
        }
        // The method is stored only when an entry for the class already exists; otherwise each
        // call repeats the reflective lookup.
        if (classCache2 != null) {
            Method method2 = classCache2.getMethod(key);
            if (method2 != null) {
                return method2;
            }
            Method method3 = cls.getMethod(str, clsArr);
            classCache2.putMethod(key, method3);
            return method3;
        }
        return cls.getMethod(str, clsArr);
    }

    private ReflectionCache() {
        ReflectionCache.classCache = new HashMap<>();
    }

    private static class Holder {
    private static final ReflectionCache rc = new ReflectionCache();
    }
}
