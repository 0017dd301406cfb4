/*
 * Orders entries by title with a locale-aware collator, keeping folders ahead of files whichever
 * direction is asked for.
 */
package com.heytap.cloud.disk.sort

import android.icu.text.Collator
import java.util.Comparator
import java.util.Locale

class DriveEntityTitleComparatorGenerator :
    ComparatorGenerator<SortableEntry> {

    /**
     * Built on the first comparison with the default locale of that moment, so a later locale
     * change does not reach this instance.
     */
    private val collator: Collator by lazy {
        Collator.getInstance(Locale.getDefault())
    }

    override fun descendingComparator(): Comparator<SortableEntry>? {
        return object : Comparator<SortableEntry> {
            override fun compare(o1: SortableEntry, o2: SortableEntry): Int {
                val isFolder1 = o1.isFolderFlag
                val isFolder2 = o2.isFolderFlag
                if (isFolder1 != isFolder2) {
                    // Boolean order puts false before true, so swapping the arguments puts folders
                    // first: folder o1 against file o2 gives false.compareTo(true) = -1.
                    return isFolder2.compareTo(isFolder1)
                }
                // Only the title arguments are swapped here, so folders still lead in descending
                // order.
                return collator.compare(o2.title, o1.title)
            }
        }
    }

    override fun ascendingComparator(): Comparator<SortableEntry>? {
        return object : Comparator<SortableEntry> {
            override fun compare(o1: SortableEntry, o2: SortableEntry): Int {
                val isFolder1 = o1.isFolderFlag
                val isFolder2 = o2.isFolderFlag
                if (isFolder1 != isFolder2) {
                    return isFolder2.compareTo(isFolder1)
                }
                return collator.compare(o1.title, o2.title)
            }
        }
    }
}
