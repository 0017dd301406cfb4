/*
 * Sorts a list of SortableEntry in place by name, update time or size, in ascending or descending
 * order. sort maps the SortType to one of three generators, each created on first use.
 * sortWithGenerator then asks that generator for the comparator that matches the SortOrder and
 * hands it to Collections.sort. Two kinds of sort failure are logged and swallowed, so callers get
 * no signal that the list may not be in order.
 */
package com.heytap.cloud.disk.sort

import cloud.nortatec.CloudSdkLog
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import java.util.Collections

object DriveEntitySortHelper {

    private const val TAG = "DriveEntitySortHelper"

    private val titleComparatorGen by lazy { DriveEntityTitleComparatorGenerator() }
    private val timeComparatorGen by lazy { TimeComparatorGenerator() }
    private val sizeComparatorGen by lazy { SizeComparatorGenerator() }

    private val sizeComparator: ComparatorGenerator<SortableEntry>
        get() = sizeComparatorGen

    private val timeComparator: ComparatorGenerator<SortableEntry>
        get() = timeComparatorGen

    private val titleComparator: ComparatorGenerator<SortableEntry>
        get() = titleComparatorGen

    /**
     * The list is sorted through Collections.sort, so it must be mutable at runtime even though it
     * is typed as a read-only List. Any SortOrder value other than the two handled here leaves it
     * unchanged.
     */
    private fun sortWithGenerator(generator: ComparatorGenerator<SortableEntry>, sortOrder: SortOrder, data: List<SortableEntry>) {
        when (sortOrder) {
            SortOrder.ORDER -> {
                try {
                    Collections.sort(data, generator.ascendingComparator())
                } catch (e: IllegalArgumentException) {
                    CloudSdkLog.error(TAG, "sortByOrder error: $e")
                } catch (e: ArrayIndexOutOfBoundsException) {
                    CloudSdkLog.error(TAG, "sortByOrder error: $e")
                }
            }
            SortOrder.REVERSE_ORDER -> {
                try {
                    Collections.sort(data, generator.descendingComparator())
                } catch (e: IllegalArgumentException) {
                    CloudSdkLog.error(TAG, "sortByOrder error: $e")
                } catch (e: ArrayIndexOutOfBoundsException) {
                    CloudSdkLog.error(TAG, "sortByOrder error: $e")
                }
            }
            else -> {
            }
        }
    }

    fun sort(sortType: SortType, sortOrder: SortOrder, data: List<SortableEntry>) {
        val comparator = when (sortType) {
            SortType.FILE_NAME -> {
                titleComparator
            }
            SortType.FILE_TIME -> {
                timeComparator
            }
            SortType.FILE_SIZE -> {
                sizeComparator
            }
        }
        sortWithGenerator(comparator, sortOrder, data)
    }
}
