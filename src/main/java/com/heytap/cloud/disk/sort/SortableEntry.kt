package com.heytap.cloud.disk.sort

/**
 * title feeds the locale collator; fileName only breaks size and time ties.
 */
interface SortableEntry {
    val updateTimeValue: Long
    val fileName: String
    val size: Long
    val title: String
    val isFolderFlag: Boolean
    val entryId: String
}
