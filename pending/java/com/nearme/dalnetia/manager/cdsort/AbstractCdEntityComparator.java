/*
 * Builds the comparators that every sort order shares. Entities with a larger roof value come
 * first, then folders come before files, and only after that does the subclass hook compare1
 * decide. The reverse variant swaps the arguments only for that last step, so the roof and
 * folder-first grouping stay fixed whichever way the list is sorted.
 */
package com.nearme.dalnetia.manager.cdsort;

import com.nearme.dalnetia.data.bean.list.CloudFileEntity;

import java.util.Comparator;

public abstract class AbstractCdEntityComparator implements CdEntityComparatorGenerator {
    @Override
    public Comparator<CloudFileEntity> genComparator() {
        return new Comparator<CloudFileEntity>() {
            @Override
            public int compare(CloudFileEntity r1, CloudFileEntity r2) {
                // A larger roof sorts first: roof 1 against roof 0 gives ret = 1 and returns -1,
                // which places r1 ahead.
                int ret = r1.getRoof() - r2.getRoof();
                if (ret > 0) {
                    return -1;
                } else if (ret < 0) {
                    return 1;
                }
                // Folders map to 1 and files to 2, so folders lead. Past this point compare1 only
                // receives two folders or two files.
                int i1 = getType(r1);
                int i2 = getType(r2);
                if (i1 != i2) {
                    return i1 - i2;
                }

                return compare1(r1, r2);
            }
        };
    }

    @Override
    public Comparator<CloudFileEntity> genReverseComparator() {
        return new Comparator<CloudFileEntity>() {
            @Override
            public int compare(CloudFileEntity r1, CloudFileEntity r2) {
                int ret = r1.getRoof() - r2.getRoof();
                if (ret > 0) {
                    return -1;
                } else if (ret < 0) {
                    return 1;
                }
                int i1 = getType(r1);
                int i2 = getType(r2);
                if (i1 != i2) {
                    return i1 - i2;
                }
                return compare1(r2, r1);
            }
        };
    }

    public abstract int compare1(CloudFileEntity lhs, CloudFileEntity rhs);

    private int getType(CloudFileEntity rec) {
        if (rec.isDir()) {
            return 1;
        } else {
            return 2;
        }
    }
}
