/*
 * Copies an array into a new list, throwing NullPointerException at the first null element, and
 * returns that copy wrapped read-only; an empty array gives an empty list.
 */
package com.heytap.cloud.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ImmutableListUtils {
    public static List toUnmodifiableList(Object[] objArr) {
        ArrayList arrayList = new ArrayList(objArr.length);
        for (Object obj : objArr) {
            Objects.requireNonNull(obj);
            arrayList.add(obj);
        }
        return Collections.unmodifiableList(arrayList);
    }
}
