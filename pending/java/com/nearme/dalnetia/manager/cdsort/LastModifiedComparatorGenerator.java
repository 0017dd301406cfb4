/*
 * Orders entities by update time. It is exposed only as a reverse comparator, so larger update
 * times come first within each roof and folder/file group.
 */
package com.nearme.dalnetia.manager.cdsort;

import com.nearme.dalnetia.data.bean.list.CloudFileEntity;

import java.util.Comparator;

public class LastModifiedComparatorGenerator extends AbstractCdEntityComparator {
    public static final LastModifiedComparatorGenerator comparator = new LastModifiedComparatorGenerator();

    public static final Comparator<CloudFileEntity> REVERSE_COMPARATOR = comparator.genReverseComparator();

    @Override
    public int compare1(CloudFileEntity lhs, CloudFileEntity rhs) {
        // Through the generated comparator the roofs already match here, so update time decides.
        // For updates 200 (r1) and 100 (r2), the swapped call gives sub = -100 and returns -1,
        // which puts the 200 entity first.
        int ret = lhs.getRoof() - rhs.getRoof();
        if (ret > 0) {
            return -1;
        } else if (ret < 0) {
            return 1;
        }

        long sub = lhs.getUpdateTime() - rhs.getUpdateTime();
        if (sub < 0) {
            return -1;
        } else if (sub > 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
