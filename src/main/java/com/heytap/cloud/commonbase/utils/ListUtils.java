/*
 * Splits a list into consecutive chunks of at most maxSize elements; each chunk is a subList view,
 * so changes made through a chunk reach the original list.
 */
package com.heytap.cloud.commonbase.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static <T> List<List<T>> partition(List<T> list, int maxSize) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        int subIndex = 0;
        List<List<T>> result = new ArrayList<>();
        int totalSize = list.size();
        // For 5 items and maxSize 2 this yields the ranges [0,2), [2,4) and [4,5).
        while (totalSize > maxSize) {
            result.add(list.subList(subIndex, subIndex + maxSize));
            subIndex += maxSize;
            totalSize -= maxSize;
        }
        if (totalSize > 0) {
            result.add(list.subList(subIndex, subIndex + totalSize));
        }
        return result;
    }
}
