/*
 * Gives the system backup type's module ids. They are read lazily once, and every later call
 * returns that same list.
 */
package com.heytap.cloud.backuprestore.module.filter

import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType

object SystemAppModuleFilter : ModuleFilter {
    /**
     * The JVM name avoids a getter clash with the overridden getModuleList.
     */
    @get:JvmName("moduleListByLazy")
    private val moduleList by lazy {
        BackupOptMgr.getModuleIdsByType(BackupRestoreType.SYSTEM.type)
    }

    override fun getModuleList(): List<String> {
        return moduleList
    }
}
