/*
 * Page identifiers whose toString yields the short value, e.g. CLOUD_DISK_HOME prints drive_home.
 */
package com.heytap.cloud.contract

enum class TipPage(var value: String) {
    HOME("home"),
    HOME_PUSH_DIALOG("push"),
    CLOUD_DISK_HOME("drive_home"),
    BACKUP_ALL_HOME("full_home"),
    OPERATION("operation");

    override fun toString(): String {
        return this@TipPage.value
    }
}
