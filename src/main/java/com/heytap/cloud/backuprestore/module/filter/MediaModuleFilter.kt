/*
 * Gives the media backup type's module ids, looked up once from BackupOptMgr on first use and then
 * kept for the object's lifetime.
 */
package com.heytap.cloud.backuprestore.module.filter

import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType

object MediaModuleFilter : ModuleFilter {
    /**
     * Renames the lazy getter so it does not clash on the JVM with getModuleList.
     */
    @get:JvmName("moduleListByLazy")
    private val moduleList by lazy {
        return@lazy BackupOptMgr.getModuleIdsByType(BackupRestoreType.MEDIA.type)
    }

    override fun getModuleList(): List<String> {
        return moduleList
    }
}
