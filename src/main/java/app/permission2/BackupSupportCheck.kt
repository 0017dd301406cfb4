/*
 * Contract for one rule about a module; true from isSupported means the module passes.
 */
package app.permission2

import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

interface BackupSupportCheck {
    fun isSupported(
        moduleObj: ModuleObj,
    ): Boolean
}
