/*
 * Prepares a system restore module from its cached metadata. doPrepare fetches the entry for the
 * module and package id as a SYSTEM restore, copies the size and item count onto the module info,
 * and returns the fetch's error code. The start and cleanup hooks do nothing.
 */
package com.heytap.cloud.backuprestore.module.systemapp.restore

import android.content.Context
import backup.callback.ModulePrepareListener
import backup.prepare.ModulePrepareOperate
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.CacheFactory

class SystemRestoreMetadataOperate(
    context: Context,
    taskName: String,
    moduleList: List<BackupRestoreModuleInfo>
) : ModulePrepareOperate(context, taskName, moduleList) {

    override fun doPrepare(pkgId: String, callback: ModulePrepareListener): BackupRestoreCode {
        val fetcher = CacheFactory.createCacheEntry()
        val moduleInfo = moduleInfo
        val result = fetcher.fetch(moduleInfo.module, pkgId, BackupRestoreType.SYSTEM.type, false)
        moduleInfo.totalSize = result.moduleSize
        // Widened to Long for the module info's itemCount.
        moduleInfo.itemCount = result.moduleItemCount.toLong()
        return result.errorCode
    }

    override fun onPrepareStart() {
    }

    override val logTag: String get() = "SystemRestoreMetadataOperate.$taskName"

    override fun cleanup() {
    }
}
