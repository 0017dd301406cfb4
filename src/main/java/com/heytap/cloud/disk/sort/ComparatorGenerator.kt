/*
 * Gives ascending and descending comparators over one entry type; either may be null.
 */
package com.heytap.cloud.disk.sort

import java.util.Comparator

interface ComparatorGenerator<Entry> {

    fun ascendingComparator(): Comparator<Entry>?

    fun descendingComparator(): Comparator<Entry>?
}
