/*
 * Null-tolerant collection checks: null counts as empty with size 0, and two collections are equal
 * when they are the same reference, or both non-null, equal-sized and equal.
 */
package com.heytap.cloud.commonbase.utils;

import java.util.Collection;

public class CollectionUtils {

    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.size() == 0;
    }

    public static <T1, T2> boolean isEqualCollection(Collection<T1> a, Collection<T2> b) {
        return a == b || a != null && b != null
                && a.size() == b.size()
                && a.equals(b);
    }

    public static int size(Collection<?> a) {
        if (a == null) {
            return 0;
        }
        return a.size();
    }

}
