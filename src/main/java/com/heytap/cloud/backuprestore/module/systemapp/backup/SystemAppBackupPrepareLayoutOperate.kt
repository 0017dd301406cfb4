/*
 * Prepares a system-app layout backup. It reads the saved state from a CloudSyncCoreProvider
 * looked up through CloudRouter, turns a successful result into one SystemAppBean row, and sets
 * the module counters from that row. cleanup and onPrepareStart record a pause or cancel code in
 * resultCode and shut the provider down. doPrepare checks that code after the provider reports
 * success, so an earlier pause or cancel wins over a ready file.
 */
package com.heytap.cloud.backuprestore.module.systemapp.backup

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean
import com.cloud.base.commonsdk.backup.module.ExtraInfoFullBackup
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.repository.SystemAppRepository
import com.heytap.cloud.commonbase.utils.Md5Utils
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider
import backup.prepare.ModulePrepareOperate
import backup.callback.ModulePrepareListener
import cloud.fendarel.CloudRouter
import java.io.File

class SystemAppBackupPrepareLayoutOperate(
    context: Context, taskName: String,
    list: List<BackupRestoreModuleInfo>
) : ModulePrepareOperate(context, taskName, list) {

    /**
     * Includes the task name, so log lines from different tasks can be told apart.
     */
    private val TAG = "SystemAppBackupPrepareLayoutOperate.$taskName"

    /**
     * Written to both pluginId and itemId of the built bean.
     */
    private val defaultId = "-1"

    /**
     * Starts as success and is changed only by cleanup (pause) or onPrepareStart (cancel).
     */
    private var resultCode: BackupRestoreCode = BackupRestoreCode.success()

    /**
     * Can be null. cleanup and onPrepareStart skip it with ?., but doPrepare uses !! and throws if
     * no service is found.
     */
    private val syncProvider = CloudRouter.getInstance().getService<CloudSyncCoreProvider?>(
        CloudSyncCoreProvider::class.java
    )

    override fun cleanup() {
        BackupRestoreLog.debug(logTag, "cancelPrepare")
        resultCode = BackupRestoreCode.returnByPause()
        syncProvider?.shutdown()
    }

    override fun onPrepareStart() {
        BackupRestoreLog.debug(logTag, "cancelPrepare")
        resultCode = BackupRestoreCode.returnByCancel()
        syncProvider?.shutdown()
    }

    override val logTag: String get() {
        return TAG
    }

    override fun doPrepare(pkgId: String, callBack: ModulePrepareListener): BackupRestoreCode {
        val subModule = moduleInfo.module
        BackupRestoreLog.debug(logTag, "prepareData...$subModule")
        // The bundle is expected to hold errorCode, plus filePath and appsSize on success.
        // errorCode goes through toErrorCode before anything else is read.
        val result = syncProvider!!.getSavedState()
        BackupRestoreLog.debug(logTag, "prepareData...uploadDataFileResult =$result")
            val errorCode = result.getInt("errorCode")
            when(val code = toErrorCode(errorCode)){
                BackupRestoreCode.success() -> {
                    val filePath = result.getString("filePath")
                    val appsSize = result.getInt("appsSize")
                    BackupRestoreLog.debug(
                        logTag,
                        "prepareData...filePath =$filePath, mItemCount = $appsSize, error code = $resultCode"
                    )
                    // A pause or cancel recorded earlier is returned before any row is written.
                    if (resultCode != BackupRestoreCode.success()) {
                        return resultCode
                    }
                    // A null or empty path gives systemBackupLayoutFileEmpty, so the !! below
                    // cannot fail.
                    if (TextUtils.isEmpty(filePath)) {
                        return BackupRestoreCode.systemBackupLayoutFileEmpty()
                    }
                    val bean = buildBean(filePath!!, subModule, appsSize)
                    bean.packageId = pkgId
                    // Inserts a single-element list. The returned ls is only logged, as an array.
                    val ls = SystemAppRepository
                        .insertAll(mutableListOf(bean))
                    BackupRestoreLog.debug(logTag, "resultList=${(ls.contentToString())}")
                    // The module is described by exactly one metadata row. With appsSize 12,
                    // itemCount and successItemCount both become 12, and totalSize is the file's
                    // length.
                    moduleInfo.totalSize = bean.fileSize
                    moduleInfo.metaDataCount = 1L
                    moduleInfo.itemCount = appsSize.toLong()
                    moduleInfo.successItemCount = moduleInfo.itemCount
                    return BackupRestoreCode.success()
                }
                else -> {
                    return code
                }
            }



    }

    private fun buildBean(localFilePath: String, module: String, appsSize: Int): SystemAppBean {
        // Size, modify time and MD5 are all read from the file on disk. If the file is missing,
        // File.length and lastModified return 0.
        val file = File(localFilePath)
        val systemAppBean = SystemAppBean()
        systemAppBean.moduleName = "full_backup"
        systemAppBean.subModule = module
        systemAppBean.filePath = localFilePath
        systemAppBean.modifyTime = File(localFilePath).lastModified()
        systemAppBean.pluginId = defaultId
        systemAppBean.itemId = defaultId
        systemAppBean.uri = Uri.parse(localFilePath).toString()
        systemAppBean.fileMD5 = Md5Utils.md5OfFile(file)
        // The module name is passed as both arguments.
        systemAppBean.extraInfo = ExtraInfoFullBackup.build(module, module)
        systemAppBean.fileSize = file.length()
        systemAppBean.itemCount = appsSize
        return systemAppBean
    }

    // Maps the error code reported by the layout backup to a backup/restore code
    private fun toErrorCode(errorCode: Int): BackupRestoreCode {
        // Only 0 means success; 1 and 2 map to their own layout failure codes. Any other value,
        // including negatives, maps to the timeout code.
        return when(errorCode){
            0 -> BackupRestoreCode.success()
            1 ->BackupRestoreCode.sysAppLayoutBackupOpenFileFailed()
            2 ->BackupRestoreCode.sysAppLayoutBackupExceptionFailed()
            else -> BackupRestoreCode.sysAppLayoutBackupRestoreSendMessageRevResultTimeout()
        }
    }



}
