/*
 * Fetches cached metadata for the media module before the restore. When the fetch succeeds, it
 * copies the item count, total size and metadata count into moduleInfo. onPrepareStart and cleanup
 * only set prepareCode to the cancel or pause code, and doPrepare returns that code in place of
 * the fetch result.
 */
package app.media.restore

import android.content.Context
import backup.callback.ModulePrepareListener
import backup.prepare.ModulePrepareOperate
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.CacheFactory
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

class MediaRestoreMetaDataOperate(
    context: Context,
    taskName: String,
    moduleInfoList: List<BackupRestoreModuleInfo>
) : ModulePrepareOperate(context, taskName, moduleInfoList) {
    override val logTag = "MediaRestoreMetaDataOperate.$taskName"
    /**
     * Starts at success; doPrepare returns it instead of the fetch result whenever it differs.
     */
    private var prepareCode: BackupRestoreCode = BackupRestoreCode.success()


    override fun onPrepareStart() {
        BackupRestoreLog.w(logTag, "cancelPrepare...")
        prepareCode = BackupRestoreCode.returnByCancel()
    }

    override fun cleanup() {
        BackupRestoreLog.w(logTag, "pausePrepare...")
        prepareCode = BackupRestoreCode.returnByPause()
    }

    override fun doPrepare(
        packageId: String,
        callBack: ModulePrepareListener
    ): BackupRestoreCode {
        // The counts are copied before prepareCode is checked, so a cancelled or paused prepare
        // still leaves them in moduleInfo.
        val cacheEntry = CacheFactory.createCacheEntry()
        val result = cacheEntry.fetch(moduleInfo.module, packageId, BackupRestoreType.MEDIA.type)
        if (result.errorCode == BackupRestoreCode.success()) {
            moduleInfo.itemCount = result.moduleItemCount.toLong()
            moduleInfo.totalSize = result.moduleSize
            moduleInfo.metaDataCount = result.moduleMetaCount.toLong()
        }
        BackupRestoreLog.d(logTag, moduleInfo.module + " prepareErrorCode = " + prepareCode + ",total count = "+
                moduleInfo.metaDataCount + ", itemCount:" +
                moduleInfo.itemCount +" totalSize: "+ result.moduleSize)
        if (prepareCode != BackupRestoreCode.success()) {
            return prepareCode
        }
        return result.errorCode
    }

}
