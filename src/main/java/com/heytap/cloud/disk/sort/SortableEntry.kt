package com.heytap.cloud.disk.sort

/**
 * getTitle feeds the locale collator; getFileName only breaks size and time ties.
 */
interface SortableEntry {
    fun getUpdateTime(): Long
    fun getFileName():String
    fun getSize(): Long
    fun getTitle(): String
    fun isFolder(): Boolean
}
