/*
 * Orders files by extension, and orders folders by name or, when the last sort mode is 9, by
 * update time. Static fields that CdSortHelper sets just before sorting select these behaviours,
 * so every instance reads the same values.
 */
package com.nearme.dalnetia.manager.cdsort;

import com.nearme.dalnetia.data.bean.list.CloudFileEntity;

import java.util.Comparator;

import org.apache.commons.io.FilenameUtils;

/**
 * 按文件类型（扩展名）排序
 */
public class ExtensionComparatorGenerator extends NameComparatorGenerator {

    public static final ExtensionComparatorGenerator comparator = new ExtensionComparatorGenerator();

    public static final Comparator<CloudFileEntity> COMPARATOR = comparator.genComparator();

    private static int sLastSortMode;
    private static int sCategoryType;

    /**
     * Resets the shared mode to 0 whenever an instance is created, including the static one built
     * when the class loads.
     */
    public ExtensionComparatorGenerator() {
        super();
        setLastSortMode(0);
    }

    public static void setCategoryType(int type) {
        sCategoryType = type;
    }

    public static void setLastSortMode(int lastSortMode) {
        sLastSortMode = lastSortMode;
    }

    @Override
    public int compare1(CloudFileEntity lhs, CloudFileEntity rhs) {
        if (sCategoryType > 0) {
            // With a positive category type, extensions alone decide, for folders too.
            return FilenameUtils.getExtension(lhs.getTitle()).compareTo(FilenameUtils.getExtension(rhs.getTitle()));
        } else {
            if (lhs.isDir() && rhs.isDir()) {
                if (sLastSortMode == 9) {
                    // Subtracting lhs from rhs puts the larger update time first. Only the sign of
                    // the long difference is used, so it is never narrowed to int.
                    long sub = rhs.getUpdateTime() - lhs.getUpdateTime();
                    if (sub < 0) {
                        return -1;
                    } else if (sub > 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return super.compare1(lhs, rhs);
                }
            } else {
                // String.compareTo is case sensitive, so report.PDF sorts before a.doc because 'P'
                // (80) comes before 'd' (100). Equal extensions return 0 and keep their input
                // order.
                return FilenameUtils.getExtension(lhs.getTitle()).compareTo(FilenameUtils.getExtension(rhs.getTitle()));
            }
        }
    }
}
