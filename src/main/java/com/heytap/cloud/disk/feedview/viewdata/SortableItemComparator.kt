package com.heytap.cloud.disk.feedview.viewdata

// Orders by priority first, then by timestamp in the direction given by the first item.
class SortableItemComparator : Comparator<SortableItem> {
    /**
     * On equal priority, o1 alone picks the direction. Items using the default timestamps compare
     * as equal.
     */
    override fun compare(o1: SortableItem, o2: SortableItem): Int {
        val priority = o1.getPriority().compareTo(o2.getPriority())
        if (priority != 0) {
            return priority
        }
        return if (o1.isAscending()) {
            o1.getTimestamp().compareTo(o2.getTimestamp())
        } else {
            o2.getTimestamp().compareTo(o1.getTimestamp())
        }
    }
}
