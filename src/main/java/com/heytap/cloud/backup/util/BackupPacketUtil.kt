package com.heytap.cloud.backup.util

import com.heytap.cloud.backup.bean.BackupRestoreModuleBean

/**
 * The module lists a restore reports: names joined by ";", as the backup data type page reports
 * its options. Open: checked modules; close: unchecked ones; unsupported: those the net cannot
 * restore to this phone.
 */
object BackupPacketUtil {
    fun getOpenSwitch(modules: List<BackupRestoreModuleBean>): String =
        modules.filter { it.isCheck }.joinToString(";") { it.moduleName }

    fun getCloseSwitch(modules: List<BackupRestoreModuleBean>): String =
        modules.filter { !it.isCheck }.joinToString(";") { it.moduleName }

    fun getUnsupSwitch(modules: List<BackupRestoreModuleBean>): String =
        modules.filter { !it.isSupportRecoveryFromNet }.joinToString(";") { it.moduleName }
}
