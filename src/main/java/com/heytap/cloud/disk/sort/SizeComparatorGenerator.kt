/*
 * Builds size comparators that put folders before files, order by size, and break equal sizes by
 * fileName.
 */
package com.heytap.cloud.disk.sort

import java.util.Comparator

class SizeComparatorGenerator :
    ComparatorGenerator<SortableEntry> {

    override fun ascendingComparator(): Comparator<SortableEntry>? {
        return SizeAscendingComparator()
    }

    override fun descendingComparator(): Comparator<SortableEntry>? {
        return SizeDescendingComparator()
    }

    class SizeAscendingComparator : Comparator<SortableEntry> {
        override fun compare(o1: SortableEntry, o2: SortableEntry): Int {
            val isFolder1 = o1.isFolderFlag
            val isFolder2 = o2.isFolderFlag
            if (isFolder1 != isFolder2) {
                // Folder o1 against file o2 yields false.compareTo(true) = -1, so folders lead in
                // both directions.
                return isFolder2.compareTo(isFolder1)
            }
            val diff = o1.size.compareTo(o2.size)
            if (diff == 0) {
                // Ties use plain case-sensitive String order of fileName, not the collator used
                // for titles.
                return o1.fileName.compareTo(o2.fileName)
            }
            return diff
        }
    }

    class SizeDescendingComparator : Comparator<SortableEntry> {
        override fun compare(o1: SortableEntry, o2: SortableEntry): Int {
            val isFolder1 = o1.isFolderFlag
            val isFolder2 = o2.isFolderFlag
            if (isFolder1 != isFolder2) {
                return isFolder2.compareTo(isFolder1)
            }
            // The arguments are swapped: sizes 10 and 20 give 20.compareTo(10) = 1, so the larger
            // entry comes first, while the fileName tie-break stays ascending.
            val diff = o2.size.compareTo(o1.size)
            if (diff == 0) {
                return o1.fileName.compareTo(o2.fileName)
            }
            return diff
        }
    }
}
