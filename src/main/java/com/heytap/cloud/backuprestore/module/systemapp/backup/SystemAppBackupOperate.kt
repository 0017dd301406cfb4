/*
 * Backs up one system-app module by running CommonFileUpload with an adapter that writes every
 * upload event into SystemAppRepository. beforeSync deletes the module's rows and doSyncModule
 * runs the upload. afterSync rebuilds the module's counters from whatever rows remain, and is also
 * called from the adapter whenever rows change. doModuleSync refreshes those counters and then
 * decides whether the whole module failed. The uploader field is set by doSyncModule and stays
 * null until then; the onStart and onFinish lifecycle hooks reach it through that field.
 */
package com.heytap.cloud.backuprestore.module.systemapp.backup

import android.content.Context
import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean
import com.heytap.cloud.backuprestore.FileSyncStatus
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.repository.SystemAppRepository
import com.heytap.cloud.commonbase.utils.Md5Utils
import backup.prepare.BaseSyncOperate
import backup.upload.FileUploadData
import app.module.CommonFileUpload
import app.module.FileUploadMetaDataAdapter
import app.module.UploadController
import java.io.File

class SystemAppBackupOperate(
    context: Context,
    taskName: String,
    moduleList: List<BackupRestoreModuleInfo>
) : BaseSyncOperate(
    context, taskName, moduleList
) {
    private var uploader: UploadController? = null

    /**
     * Runs afterSync first so moduleInfo holds fresh counters. It then treats the value returned
     * by deleteApp as the completed count and the metadata count for module and packageId as the
     * total.
     */
    override fun doModuleSync(moduleInfo: BackupRestoreModuleInfo): BackupRestoreCode {
        afterSync(moduleInfo)
        val completeCount = SystemAppRepository
            .deleteApp(moduleInfo.module)
        val totalCount = SystemAppRepository
            .getMetaDataCount(moduleInfo.module, moduleInfo.packageId)
        val unCompleteCount = totalCount - completeCount
        BackupRestoreLog.debug(
            logTag,
            "checkModuleEnd " + moduleInfo.module + ", totalCount=" + totalCount +
                ", success count=" + completeCount
        )
        // Fails only when nothing completed and there was something to do. With total 5 and
        // complete 0, unCompleteCount is 5 and the module fails. With total 5 and complete 2, it
        // is 3 and the module succeeds. With total 0, it is 0 and the module succeeds.
        if (unCompleteCount > 0 && unCompleteCount == totalCount) {
            return BackupRestoreCode.allModuleItemFail()
        }
        return BackupRestoreCode.success()
    }

    override fun doSyncModule(moduleInfo: BackupRestoreModuleInfo): BackupRestoreCode {
        // Each override maps one upload step onto SystemAppRepository. The casts assume every
        // FileMetaBean passed in is a SystemAppBean.
        val uploadMetaDataAdapter: FileUploadMetaDataAdapter = object : FileUploadMetaDataAdapter() {
            // Returns false for every code, including null.
            override fun shouldDeleteMetaData(code: BackupRestoreCode?): Boolean {
                return false
            }

            override fun deleteMetaData(
                moduleInfo: BackupRestoreModuleInfo?, metaDataList: List<FileMetaBean>?
            ) {
                // moduleInfo must be non-null, or the !! throws. afterSync then recounts the
                // module after the rows are gone.
                SystemAppRepository.delete(metaDataList as List<SystemAppBean>)
                afterSync(moduleInfo!!)
            }

            override fun resetUploadState(
                moduleInfo: BackupRestoreModuleInfo, metadata: FileMetaBean
            ) {
                SystemAppRepository
                    .updateTimestamp(moduleInfo.module, metadata._id)
            }

            // Pending files are the module's apps from queryAppsByType, cast to FileMetaBean.
            override fun queryPendingFiles(moduleInfo: BackupRestoreModuleInfo): List<FileMetaBean> {
                return SystemAppRepository.queryAppsByType(moduleInfo.module) as List<FileMetaBean>
            }

            override fun preHandleFileList(
                moduleInfo: BackupRestoreModuleInfo, list: MutableList<FileMetaBean?>
            ): BackupRestoreCode? {
                // Fill in md5, modify time and size for every file that lacks them
                var hasFileChanged = false
                // Every entry must be non-null, or the !! throws. A row is recomputed from the
                // file on disk when its MD5 is null or empty, or its size is 0. For example, MD5
                // "" with size 1024 is recomputed, and so is a set MD5 with size 0. Each
                // recomputed row is written back with update.
                for (item in list) {
                    val fileMetaBean = item!!
                    val md5 = fileMetaBean.fileMD5
                    if (md5.isNullOrEmpty() || fileMetaBean.fileSize == 0L) {
                        val file = File(fileMetaBean.filePath)
                        fileMetaBean.fileMD5 = Md5Utils.md5OfFile(file)
                        fileMetaBean.modifyTime = file.lastModified()
                        fileMetaBean.fileSize = file.length()
                        SystemAppRepository.update(fileMetaBean as SystemAppBean)

                        BackupRestoreLog.debug(
                            logTag,
                            "preHandleFileList..${fileMetaBean.filePath}, ${fileMetaBean.fileMD5}, " +
                                    "${fileMetaBean.fileSize} "
                        )
                        hasFileChanged = true
                    }
                }

                // Counters are rebuilt only if at least one row was rewritten, so that
                // completeSize reflects the new sizes.
                if (hasFileChanged) {
                    BackupRestoreLog.debug(logTag, "preHandleFileList..hasFileChanged.. ")
                    afterSync(moduleInfo)
                }
                return BackupRestoreCode.success()
            }

            override fun updateUnMetadataDefault(moduleInfo: BackupRestoreModuleInfo): Int {
                return SystemAppRepository.countByPackage(moduleInfo.module)
            }

            override fun updateProgress(
                moduleInfo: BackupRestoreModuleInfo,
                total: Long,
                metadata: FileMetaBean
            ) {
                // Stores the running total in syncingSize and reports it through onSyncStart.
                // Nothing is reported when callback is null.
                moduleInfo.syncingSize = total
                this@SystemAppBackupOperate.callback?.onSyncStart(moduleInfo)
            }

            override fun onUploadSuccess(moduleInfo: BackupRestoreModuleInfo, metadata: FileMetaBean) {
                // Records the file as SYNC_SUCCESS, together with its MD5, fileId, check payload
                // and size.
                SystemAppRepository.insertApp(
                    metadata._id,
                    metadata.fileMD5,
                    metadata.fileId,
                    FileSyncStatus.SYNC_SUCCESS.status,
                    metadata.checkPayload,
                    metadata.fileSize
                )
            }

            override fun applySpaceSuccess(moduleInfo: BackupRestoreModuleInfo, metadata: FileMetaBean) {
                // update takes a list, so the single bean is wrapped in a one-element ArrayList.
                SystemAppRepository
                    .update(
                        ArrayList<SystemAppBean>().apply {
                            add(metadata as SystemAppBean)
                        }
                    )
            }

            override fun saveFileMapping(
                moduleInfo: BackupRestoreModuleInfo,
                metadata: FileMetaBean,
                result: GlobalFileIdMapper
            ) {
                // Stores the mapping from this row's subModule, _id and itemId to the returned
                // globalId and fileId. Success items are counted only once this mapping is saved.
                SystemAppRepository.insertRecord(
                    metadata.subModule,
                    metadata._id,
                    metadata.itemId,
                    result.globalId,
                    result.fileId
                )
                moduleInfo.successItemCount += metadata.itemCount
            }

            override fun recordMetaFail(moduleInfo: BackupRestoreModuleInfo, metadata: FileMetaBean) {
                SystemAppRepository.updateStatus(
                    metadata.subModule,
                    metadata._id,
                    FileSyncStatus.META_UPLOAD_FAIL.status,
                    metadata.backupRestoreCode,
                    System.currentTimeMillis()
                )
                // Marks the row META_UPLOAD_FAIL with the current time and adds its itemCount to
                // failItemCount.
                moduleInfo.failItemCount += metadata.itemCount
            }

            override fun notifyFailure(
                moduleInfo: BackupRestoreModuleInfo,
                fileUploadData: FileUploadData
            ) {
                // Takes the failed row's identity from fileUploadData.fileParam and marks it
                // SYNC_FAIL with the upload code and the current time.
                SystemAppRepository.updateResult(
                    fileUploadData.fileParam.subModule,
                    fileUploadData.fileParam._id,
                    fileUploadData.fileParam.filePath,
                    FileSyncStatus.SYNC_FAIL.status,
                    fileUploadData.code,
                    System.currentTimeMillis()
                )
                moduleInfo.failItemCount += fileUploadData.fileParam.itemCount
            }

            override fun loadMetaDataFromDb(moduleInfo: BackupRestoreModuleInfo): MutableList<FileMetaBean> {
                return SystemAppRepository.queryApps(moduleInfo.module).toMutableList<FileMetaBean>()
            }
        }
        // Kept in a field so that onStart and onFinish can reach the running upload.
        uploader = CommonFileUpload(moduleInfo, uploadMetaDataAdapter)
        return uploader!!.uploadFileAndMetadata()
    }

    /**
     * Rebuilds all counters from the rows for this module and taskName. A row is a success only
     * when syncStatus is SYNC_SUCCESS and fileStatus is 1, and only such rows add to completeSize.
     * A status numerically above SYNC_SUCCESS counts as failed. Any other row counts only toward
     * the totals. For example, take rows with itemCount 2, 3 and 4. The first succeeds with size
     * 100, the second has a higher status, and the third is SYNC_SUCCESS with fileStatus 0. The
     * result is itemCount 9, successItemCount 2, failItemCount 3, completeSize 100, metaDataCount
     * 3 and metaDataFailedCount 1.
     */
    override fun afterSync(moduleInfo: BackupRestoreModuleInfo) {
        val list = SystemAppRepository.getDataListByModule(moduleInfo.module, taskName)

        var totalCount = 0L
        var successCount: Long = 0
        var totalSize: Long = 0
        var totalItemCount = 0
        var totalMetaDataCount: Long = 0
        var failMetaDataCount: Long = 0
        list.forEach {
            totalMetaDataCount++
            totalCount += it.itemCount
            if (it.syncStatus == FileSyncStatus.SYNC_SUCCESS.status && it.fileStatus == 1) {
                successCount += it.itemCount
                totalSize += it.fileSize
            } else if (it.syncStatus > FileSyncStatus.SYNC_SUCCESS.status) {
                failMetaDataCount++
                totalItemCount += it.itemCount
            }
        }
        // The fields are assigned, not added to, so calling afterSync again on the same rows gives
        // the same values.
        moduleInfo.completeSize = totalSize
        moduleInfo.itemCount = totalCount
        moduleInfo.successItemCount = successCount
        moduleInfo.failItemCount = totalItemCount
        moduleInfo.metaDataCount = totalMetaDataCount
        moduleInfo.metaDataFailedCount = failMetaDataCount
    }

    override fun beforeSync(moduleInfo: BackupRestoreModuleInfo) {
        // Deletes the rows for this module before the upload starts.
        SystemAppRepository.deleteByPackage(moduleInfo.module)
    }

    /**
     * Calls stop on the uploader after the base start logic; this does nothing before doSyncModule
     * has set uploader.
     */
    override fun onStart() {
        super.onStart()
        uploader?.stop()
    }

    /**
     * Pauses the uploader after the base finish logic, if one exists.
     */
    override fun onFinish() {
        super.onFinish()
        uploader?.pause()
    }
}
