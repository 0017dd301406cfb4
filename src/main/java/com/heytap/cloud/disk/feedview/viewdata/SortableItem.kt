/*
 * Supplies the priority and timestamp used to order feed items.
 */
package com.heytap.cloud.disk.feedview.viewdata

interface SortableItem {

    fun getPriority(): Int

    fun isAscending() = true

    fun getTimestamp() = 0L
}
