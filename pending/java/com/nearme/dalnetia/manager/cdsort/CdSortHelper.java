/*
 * Sorts a list of cloud file entities in place by a numeric order code, using one of the shared
 * static comparators. For the type and size orders it first stores a static mode, which those
 * comparators read while sorting. Because that mode is static, setting it and sorting must happen
 * in that order.
 */
package com.nearme.dalnetia.manager.cdsort;

import com.nearme.dalnetia.data.bean.list.CloudFileEntity;

import logging.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CdSortHelper {
    private static final String TAG = "SortHelper";

    /**
     * Returns null for any order outside SortType. The type order also sets the category type to
     * -1, so extension sorting takes its folder-aware branch.
     */
    private static Comparator<CloudFileEntity> getComparator(int order, int sortmode) {
        Logger.debug(TAG, "getComparator order = " + order);
        switch (order) {
            case SortType.FILE_NAME_ORDER:
                return NameComparatorGenerator.COMPARATOR;
            case SortType.FILE_TYPE_ORDER:
                ExtensionComparatorGenerator.setLastSortMode(sortmode);
                ExtensionComparatorGenerator.setCategoryType(-1);
                return ExtensionComparatorGenerator.COMPARATOR;
            case SortType.FILE_SIZE_SUMDIR_REVERSE_ORDER:
                SizeComparatorGenerator.setLastSortMode(sortmode);
                return SizeComparatorGenerator.REVERSE_COMPARATOR;
            case SortType.FILE_TIME_REVERSE_ORDER:
                return LastModifiedComparatorGenerator.REVERSE_COMPARATOR;
            default:
        }
        return null;
    }

    /**
     * Passes -1 as the mode, which replaces any mode stored by an earlier call. An
     * IllegalArgumentException from Collections.sort, raised when a comparator breaks its
     * contract, is logged and not rethrown.
     */
    public static void sortFiles(List<CloudFileEntity> records, int order) {
        try {
            Collections.sort(records, getComparator(order, -1));
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, String.format("%s; sort error", String.valueOf(e)));
        }
    }

    public static void sortFiles(List<CloudFileEntity> records, int order, int sortmode) {
        try {
            Collections.sort(records, getComparator(order, sortmode));
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, String.format("%s; sort error", String.valueOf(e)));
        }
    }

    /**
     * Source-retained constants that group the order codes accepted by sortFiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType {
        int FILE_NAME_ORDER = 0;
        int FILE_TYPE_ORDER = 1;
        int FILE_SIZE_SUMDIR_REVERSE_ORDER = 2;
        int FILE_TIME_REVERSE_ORDER = 3;
    }
}
