/*
 * Gives the THIRD_DATA type's module ids, fetched once on first access and reused afterwards.
 */
package com.heytap.cloud.backuprestore.module.filter

import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType

object ThirdDataModuleFilter : ModuleFilter {
    /**
     * Without this JvmName, the property getter would collide with getModuleList.
     */
    @get:JvmName("moduleListByLazy")
    private val moduleList by lazy {
        BackupOptMgr.getModuleIdsByType(BackupRestoreType.THIRD_DATA.type)
    }

    override fun getModuleList(): List<String> {
        return moduleList
    }
}
