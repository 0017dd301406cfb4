/*
 * Builds a debug string by reflection, walking from the object's class up to Object, which it
 * leaves out, so a subclass's fields print before inherited ones: C{b="x"} extending P{a=1} gives
 * "C{b=x, a=1}".
 */
package com.cloud.base.commonsdk.baseutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Writes a bean as "SimpleName{field=value, ...}" from its instance fields, those of its
 * superclasses included.
 */
public class BeanStringUtils {

    public static String beanToString(Object bean) {
        if (bean == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bean.getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are skipped, and so are compiler-made fields such as an inner
                // class's reference to its outer instance.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(bean);
                } catch (Exception e) {
                    // A field that cannot be read prints "?" instead of failing the whole string.
                    value = "?";
                }
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                // Only object arrays are expanded; an int[] is not an Object[] and prints as its
                // identity text, and nested beans print through their own toString.
                sb.append(field.getName()).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return sb.append('}').toString();
    }
}
