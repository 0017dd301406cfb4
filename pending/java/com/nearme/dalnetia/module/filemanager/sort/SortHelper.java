/*
 * Maps numeric sort orders to shared comparator instances and sorts FileWrapper lists in place
 * with them; because a Comparator<File> is accepted for these lists, FileWrapper is a File
 * subtype. Several lookups write static modes into the extension and size comparators before
 * returning them, so a sort must run right after its lookup, and concurrent sorts share that
 * state. Every public sort catches the IllegalArgumentException that Collections.sort raises when
 * comparisons prove inconsistent, and only logs it.
 */
package com.nearme.dalnetia.module.filemanager.sort;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.nearme.dalnetia.module.filemanager.common.FileWrapper;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SortHelper {
    private static final String TAG = "SortHelper";
    /**
     * These are the order codes callers pass; 9 is also tested directly inside the extension and
     * size comparators as the last-sort mode.
     */
    public static final int FILE_NAME_ORDER = 0x00;
    public static final int FILE_TYPE_ORDER = 0x02;
    public static final int FILE_SIZE_SUMDIR_REVERSE_ORDER = 0x07;
    public static final int FILE_TIME_REVERSE_ORDER = 0x09;

    /**
     * Builds a fresh comparator around the given app name map on every call instead of using a
     * shared static one.
     */
    private static Comparator<File> getTitleComparator(
            final HashMap<String, String> appNameMaps) {
        Comparator<File> comparator = new TitleComparatorGenerator(
                appNameMaps).genComparator();
        return comparator;
    }

    /**
     * Any order outside the four codes returns null, and Collections.sort then uses the elements'
     * natural ordering. Only the type and size comparators receive lastSortMode. The type case
     * also resets the category type to -1, so the directory-aware branch of the extension
     * comparator applies.
     */
    private static Comparator<File> getComparator(
            int order, int lastSortMode) {
    	Logger.debug(TAG, "getComparator order = " + order);
        switch (order) {
            case FILE_TIME_REVERSE_ORDER:
                return LastModifiedComparatorGenerator.REVERSE_COMPARATOR;

            case FILE_TYPE_ORDER:
            	ExtensionComparatorGenerator.setLastSortMode(lastSortMode);
            	ExtensionComparatorGenerator.setCategoryType(-1);
                return  ExtensionComparatorGenerator.COMPARATOR;
                
            case FILE_NAME_ORDER:
                return NameComparatorGenerator.COMPARATOR;

            case FILE_SIZE_SUMDIR_REVERSE_ORDER:
                SizeComparatorGenerator.setLastSortMode(lastSortMode);
                return SizeComparatorGenerator.REVERSE_COMPARATOR;

            default:
                break;
        }
        return null;
    }

    /**
     * For the type order, a categoryType of 0 or below leaves the category type set earlier in
     * place. For the name order, 0 or above picks the category comparator and a negative value
     * picks the plain one. The size case sets no last-sort mode, so the previous one stays.
     */
    private static Comparator<File> getComparatorCategory(
            int order, int categoryType) {
    	Logger.debug(TAG, "getComparatorCategory order = " + order);
        switch (order) {
            case FILE_TIME_REVERSE_ORDER:
                return LastModifiedComparatorGenerator.REVERSE_COMPARATOR;

            case FILE_TYPE_ORDER:
                if (categoryType > 0) {
                    ExtensionComparatorGenerator.setCategoryType(categoryType);
                }
                return  ExtensionComparatorGenerator.COMPARATOR;

            case FILE_NAME_ORDER:
                if (categoryType >= 0) {
                    return NameComparatorGenerator.COMPARATOR_CATEGORY;
                }
                return NameComparatorGenerator.COMPARATOR;

            case FILE_SIZE_SUMDIR_REVERSE_ORDER:
                return SizeComparatorGenerator.REVERSE_COMPARATOR;

            default:
                break;
        }
        return null;
    }
    
    /**
     * Only the name order with isSearchAllFiles yields a comparator; every other case returns
     * null.
     */
    private static Comparator<FileWrapper> getComparatorCategory(
            int order, boolean isSearchAllFiles) {
    	if (order == FILE_NAME_ORDER && isSearchAllFiles) {
    		return  NameComparatorGenerator.SEARCH_ALL_COMPARATOR;
    	}
        return null;
    }

    /**
     * Sort the files by the given order.
     *
     * @param order file order 0:name 2:type 7:size (reverse) 9:modify time (reverse)
     */
    public static void sortFiles(ArrayList<FileWrapper> beans, int order) {
        try {
            Collections.sort(beans,
                    getComparator(order));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString() + "; sort error");
        }
    }

	public static void sortAllFilesForSearch(ArrayList<FileWrapper> beans, int order, boolean isSearchAllFiles) {
        try {
            // For the name order with isSearchAllFiles false, the null comparator falls back to
            // natural ordering. Other orders pass -1, so a type sort keeps the category type that
            // was set earlier.
            if (order == FILE_NAME_ORDER) {
                Collections.sort(beans,
                        getComparatorCategory(order, isSearchAllFiles));
            } else {
                Collections.sort(beans,
                        getComparatorCategory(order, -1));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString() + "; sort error");
        }
	}
    
    /**
     * Sort the files of a category by the given order.
     *
     * @param order file order 0:name 2:type 7:size (reverse) 9:modify time (reverse)
     */
    public static void sortCategoryFiles(ArrayList<FileWrapper> beans, int order, int categoryType) {
        try {
            Collections.sort(beans,
                    getComparatorCategory(order, categoryType));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString() + "; sort error");
        }
    }

    /**
     * Sort the files by title.
     */
    public static void sortFilesByTitle(ArrayList<FileWrapper> beans,
                HashMap<String, String> appNameMaps) {
        try {
            Collections.sort(beans, getTitleComparator(appNameMaps));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString() + "; sort error");
        }
    }

    /**
     * Sort the files by the given order.
     *
     * @param order file order 0:name 2:type 7:size (reverse) 9:modify time (reverse)
     */
    public static void sortFiles(List<FileWrapper> beans, int order, int sortOrder) {
        try {
        	// Returns before the comparator lookup and its static writes when the list is empty.
        	if (CollectionUtil.isEmpty(beans)) {
        		return;
        	}
        	// sortOrder becomes the lastSortMode given to the type and size comparators.
        	Collections.sort(beans,
        			getComparator(order, sortOrder));
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
            Logger.error(TAG, e.toString() + "; sort error");
        }
    }

    /**
     * Unlike the two-argument lookup, this one sets no last-sort mode, so type and size sorts
     * reuse the mode left by the previous sort.
     */
    private static Comparator<File> getComparator(int order) {
    	Logger.debug(TAG, "getComparator order = " + order);
        switch (order) {
        case FILE_TIME_REVERSE_ORDER:
            return LastModifiedComparatorGenerator.REVERSE_COMPARATOR;

        case FILE_TYPE_ORDER:
        	ExtensionComparatorGenerator.setCategoryType(-1);
            return  ExtensionComparatorGenerator.COMPARATOR;
            
        case FILE_NAME_ORDER:
            return NameComparatorGenerator.COMPARATOR;

        case FILE_SIZE_SUMDIR_REVERSE_ORDER:
            return SizeComparatorGenerator.REVERSE_COMPARATOR;

        default:
            break;
        }

        return null;
    }
}
