/*
 * Gives the integer codes used by ModuleObj.supportType, where ALL (0) is the default.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

enum class SupportType(val type: Int) {
    ALL(0),
    BACKUP(1),
    RESTORE(2)
}
