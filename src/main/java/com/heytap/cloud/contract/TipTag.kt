/*
 * Tip tags whose toString yields their value string.
 */
package com.heytap.cloud.contract

enum class TipTag(var value: String) {
    UNCHECKED_HOME("unchecked"),
    CLOSED("closed"),
    /**
     * Shares unchecked with UNCHECKED_HOME, so both print alike; the archived and adjusted pairs
     * do too.
     */
    UNCHECKED_HOME_DIALOG("unchecked"),

    ARCHIVED_PRE_NOTIFY("pre_notify"),
    ARCHIVED_BACKUP_DIALOG("archived"),
    ARCHIVED_CLOUD_DISK_DIALOG("archived"),

    ADJUSTED_HOME("adjusted"),
    ADJUSTED_OP_DIALOG("adjusted");

    override fun toString(): String {
        return this@TipTag.value
    }
}
