/*
 * Builds comparators on updateTimeValue that put folders before files and break equal times by
 * fileName.
 */
package com.heytap.cloud.disk.sort

import java.util.Comparator

class TimeComparatorGenerator :
    ComparatorGenerator<SortableEntry> {

    override fun ascendingComparator(): Comparator<SortableEntry>? {
        return TimeAscendingComparator()
    }

    override fun descendingComparator(): Comparator<SortableEntry>? {
        return TimeDescendingComparator()
    }

    class TimeAscendingComparator : Comparator<SortableEntry> {
        override fun compare(o1: SortableEntry, o2: SortableEntry): Int {
            val isFolder1 = o1.isFolderFlag
            val isFolder2 = o2.isFolderFlag
            if (isFolder1 != isFolder2) {
                // Folder o1 against file o2 yields false.compareTo(true) = -1, so folders lead in
                // both directions.
                return isFolder2.compareTo(isFolder1)
            }
            val diff = o1.updateTimeValue.compareTo(o2.updateTimeValue)
            if (diff == 0) {
                // Equal times fall back to case-sensitive String order of fileName.
                return o1.fileName.compareTo(o2.fileName)
            }
            return diff
        }
    }

    class TimeDescendingComparator : Comparator<SortableEntry> {
        override fun compare(o1: SortableEntry, o2: SortableEntry): Int {
            val isFolder1 = o1.isFolderFlag
            val isFolder2 = o2.isFolderFlag
            if (isFolder1 != isFolder2) {
                return isFolder2.compareTo(isFolder1)
            }
            // The arguments are swapped: values 100 and 200 give 200.compareTo(100) = 1, so the
            // entry with the larger updateTimeValue sorts first, while ties still run by ascending
            // fileName.
            val diff = o2.updateTimeValue.compareTo(o1.updateTimeValue)
            if (diff == 0) {
                return o1.fileName.compareTo(o2.fileName)
            }
            return diff
        }
    }
}
