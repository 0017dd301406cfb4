/*
 * Sorts larger files first and is exposed only through the reverse comparator. Folders are ordered
 * among themselves by name, or by update time when the static mode is 9.
 */
package com.nearme.dalnetia.manager.cdsort;

import com.nearme.dalnetia.data.bean.list.CloudFileEntity;

import java.util.Comparator;

/**
 * 大小排序
 */
public class SizeComparatorGenerator extends NameComparatorGenerator {

    public static final SizeComparatorGenerator comparator = new SizeComparatorGenerator();
    public static final Comparator<CloudFileEntity> REVERSE_COMPARATOR = comparator.genReverseComparator();
    private static int sLastSortMode;

    public SizeComparatorGenerator() {
        super();
        setLastSortMode(0);
    }

    public static void setLastSortMode(int lastSortMode) {
        sLastSortMode = lastSortMode;
    }

    @Override
    public int compare1(CloudFileEntity lhs, CloudFileEntity rhs) {
        if (lhs.isDir() && rhs.isDir()) {
            if (sLastSortMode == 9) {
                // Combined with the reverse comparator's swap, this puts the folder with the
                // larger update time first.
                long sub = lhs.getUpdateTime() - rhs.getUpdateTime();
                if (sub < 0) {
                    return -1;
                } else if (sub > 0) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                // Swapping the arguments again cancels the reverse comparator's swap, so folder
                // names keep ascending collator order.
                return super.compare1(rhs, lhs);
            }
        } else {
            // For sizes 10 (r1) and 30 (r2), this is reached as (30, 10), giving sub = 20 and
            // returning 1, so the size-30 file comes first. A folder counts as size 0.
            long size1 = lhs.isDir() ? 0 : lhs.getSize();
            long size2 = rhs.isDir() ? 0 : rhs.getSize();
            long sub = size1 - size2;
            if (sub < 0) {
                return -1;
            } else if (sub > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
