/*
 * Gives THIRD_DATA module ids followed by THIRD_APK ids. The combined list is built once on first
 * access by appending the second lookup onto the list that the first returns.
 */
package com.heytap.cloud.backuprestore.module.filter

import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType

object ThirdModuleFilter : ModuleFilter {
    /**
     * The renamed getter keeps the lazy property from clashing with getModuleList on the JVM.
     */
    @get:JvmName("moduleListByLazy")
    private val moduleList by lazy {
        BackupOptMgr.getModuleIdsByType(BackupRestoreType.THIRD_DATA.type).apply {
            addAll(BackupOptMgr.getModuleIdsByType(BackupRestoreType.THIRD_APK.type))
        }
    }

    override fun getModuleList(): List<String> {
        return moduleList
    }
}
