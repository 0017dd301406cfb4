/*
 * Restores a media module by downloading its pending file records in batches and writing each
 * downloaded file to its target path. doExecute reads the module counters from
 * MediaFileRepository, reports the start, runs syncModuleLoop and then reports the final
 * resultCode. Each batch is first screened by filterExistingFiles. That step marks files that are
 * already present locally, or that can be copied from another record with the same MD5. The
 * remaining entries are deduplicated by fileId and passed to a single BackupDataSource, which is
 * created on first use. Download callbacks update the shared moduleInfo counters and
 * downloadProgressMap, and persist each record. onStart and onFinish change resultCode, which the
 * loops check, to stop the work.
 */
package app.media.restore

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.core.net.toFile
import backup.callback.ModuleSyncListener
import backup.prepare.ModuleResultOperate
import aldator.module.AldaTorProvider
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.cloud.base.commonsdk.backup.util.FileRestoreHelper
import com.heytap.cloud.backuprestore.FileSyncStatus
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.errorcode.CodeCategory
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule
import com.heytap.cloud.backuprestore.module.media.repository.MediaFileRepository
import com.heytap.cloud.commonbase.utils.CollectionUtils
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.commonbase.utils.Md5Utils
import transfer.BackupDataSource
import transfer.DownloadCallback
import backup.util.BackupFileUtils
import org.json.JSONObject
import download.FileDownloadData
import java.io.File

class MediaDownloadRecoveryOperate(
    context: Context,
    taskName: String,
    moduleList: List<BackupRestoreModuleInfo>
) : ModuleResultOperate(context, taskName, moduleList) {
    /**
     * Created on the first batch that still needs downloads and reused for later batches. It stays
     * null when every file was already present, in which case onStart and onFinish only change
     * resultCode.
     */
    private var downloader: BackupDataSource? = null
    /**
     * Holds the bytes received so far for each in-flight file path. Its values sum to
     * moduleInfo.syncingSize. An entry is removed when a downloaded file has been through
     * restoreFile.
     */
    private val downloadProgressMap = mutableMapOf<String, Long>()
    /**
     * Sets resultCode to the cancel code before cancelling the downloader, so syncModuleLoop and
     * filterExistingFiles see a non-success code and stop at their next check.
     */
    override fun onStart() {
        BackupRestoreLog.d(logTag, "cancelSync : $downloader")
        resultCode = BackupRestoreCode.returnByCancel()
        downloader?.cancel()
    }

    /**
     * Follows the same pattern as onStart but uses the pause code and pauses the downloader;
     * doExecute then reports the pause code as the end result.
     */
    override fun onFinish() {
        BackupRestoreLog.d(logTag, "pauseSync : $downloader")
        resultCode = BackupRestoreCode.returnByPause()
        downloader?.pause()
    }

    /**
     * Returns at once with a skip code when isFinished accepts the module. Otherwise it recomputes
     * the counters from the repository, blocks in syncModuleLoop, and then sends the end data
     * carrying resultCode.
     */
    override fun doExecute(pkgID: String, callBack: ModuleSyncListener) {
        BackupRestoreLog.d(logTag, "sync  start..." + moduleInfo.module + ", " + moduleInfo.transformType)
        // 如果模块已经完成，则跳过同步
        if (isFinished(moduleInfo)) {
            val errorData = ModuleSyncEndData(
                BackupRestoreCode.skipSync(),
                moduleInfo
            )
            callBack.onSyncEndData(errorData)
            return
        }
        val packageId = moduleInfo.packageId
        val module = moduleInfo.module
        MediaFileRepository.countSynced(module)
        val statistics = MediaFileRepository.getModuleStatistics(module)
        statistics?.let {
            moduleInfo.itemCount = it.totalCount
            moduleInfo.metaDataCount = it.totalCount
            moduleInfo.totalSize = it.totalSize
        }

        // The same local-media count feeds both metaDataFailedCount and failItemCount, and the
        // download callbacks later raise both together.
        val failedCount = MediaFileRepository.countLocalMedia(module)
        moduleInfo.metaDataFailedCount = failedCount.toLong()
        val successCount = MediaFileRepository.countDuplicates(module, packageId)
        moduleInfo.successItemCount = successCount.toLong()
        moduleInfo.failItemCount = failedCount
        moduleInfo.completeSize = MediaFileRepository.getSizeSum(module)
        // Nothing is in flight at the start; syncingSize only grows through
        // onFileDownloadProgress.
        moduleInfo.syncingSize = 0

        callBack.onSyncStart(moduleInfo)
        syncModuleLoop(module, callBack)
        BackupRestoreLog.d(logTag, "sync $moduleInfo.module end result=$resultCode")
        val errorData = ModuleSyncEndData(resultCode, moduleInfo)
        callBack.onSyncEndData(errorData)
    }

    /**
     * Repeats query, screen and download until the query returns an empty list or resultCode is no
     * longer success. A download result that isErrorCode accepts is copied into resultCode and
     * ends the loop.
     */
    private fun syncModuleLoop(module: String, callBack: ModuleSyncListener) {
        var currentBatchList = MediaFileRepository.queryByStatus(50, module)
        while (resultCode == BackupRestoreCode.success() &&
            !CollectionUtils.isEmpty(currentBatchList)
        ) {
            BackupRestoreLog.w(
                logTag,
                "loopSyncModule $module, current list count=${currentBatchList.size}"
            )
            // Matched entries are removed so that the download and its callbacks only see files
            // that are still missing.
            val alreadyExistList = filterExistingFiles(currentBatchList, callBack)
            if (alreadyExistList.isNotEmpty()) {
                currentBatchList.removeAll(alreadyExistList)
            }
            // A cancel or pause during screening ends the loop before any download starts.
            if (resultCode != BackupRestoreCode.success()) {
                return
            }
            // Entries that share a fileId are downloaded once; handleSingleFileDownloadComplete
            // later applies the result to every entry in currentBatchList with that fileId.
            val realDownloadList = currentBatchList.distinctByFileId()
            BackupRestoreLog.d(
                logTag,
                "loopSyncModule $module " +
                        " already exist list count=${alreadyExistList.size}" +
                        ", after remove list count=${currentBatchList.size}" +
                        ", real download list size=${realDownloadList.size}"
            )
            if (currentBatchList.isNotEmpty()) {
                if (downloader == null) {
                    downloader =
                        AldaTorProvider.createAldaTorDataSource(AldaTorModule.NORMAL)
                }
                // The cast relies on distinctByFileId building its result with toMutableList and
                // on MediaFileBean entries being accepted where FileMetaBean is expected.
                val downloadResult =
                    downloader!!.downloadFiles(realDownloadList as MutableList<FileMetaBean>, object : DownloadCallback {
                        override fun onSingleFileComplete(progressData: FileDownloadData) {
                            handleSingleFileDownloadComplete(
                                module,
                                currentBatchList,
                                progressData,
                                callBack
                            )
                        }

                        override fun onProgress(progress: Double, fileParam: FileMetaBean) {
                            onFileDownloadProgress(progress, fileParam, module, callBack)
                        }

                        override fun onNoNeedUpdate(fileMetaBean: FileMetaBean) {
                            BackupRestoreLog.d(logTag, "media no need update")
                        }
                    })
                BackupRestoreLog.d(
                    logTag,
                    "loopSyncModule $module, result=${downloadResult.code}" +
                            ",syncErrorCode=${resultCode}"
                )
                // Checked before the download code, so a cancel or pause set by onStart or
                // onFinish takes precedence over whatever code the downloader returned.
                if (resultCode != BackupRestoreCode.success()) {
                    return
                }
                if (isErrorCode(downloadResult.code)) {
                    resultCode = downloadResult.code
                    return
                }
            }
            // Re-queried from the repository instead of advanced by index, so each new batch is
            // read after the callbacks and markSyncSuccess have written their statuses.
            currentBatchList = MediaFileRepository.queryByStatus(50, module)
        }

    }

    /**
     * Treats progress as a fraction of fileSize. For example, progress 0.25 on a 4000-byte file
     * stores 1000 for its path, and syncingSize becomes the sum over all in-flight paths, reported
     * through onSyncStart.
     */
    private fun onFileDownloadProgress(
        progress: Double,
        fileParam: FileMetaBean,
        module: String,
        callBack: ModuleSyncListener
    ) {
        BackupRestoreLog.i(
            logTag,
            "$module, onFileDownloadProgress ${fileParam.filePath} progress=$progress"
        )
        downloadProgressMap[fileParam.filePath] = (progress * fileParam.fileSize).toLong()
        moduleInfo.syncingSize = downloadProgressMap.values.sum()
        callBack.onSyncStart(moduleInfo)
    }

    /**
     * Applies one file's download result to every batch entry that shares its fileId, then
     * persists each entry.
     */
    private fun handleSingleFileDownloadComplete(
        module: String,
        list: List<MediaFileBean>,
        progressData: FileDownloadData,
        callBack: ModuleSyncListener
    ) {
        val allMatchList = filterByFileId(list, progressData.fileParam.fileId)
        BackupRestoreLog.w(
            logTag, "onSingleFileDownloadComplete-1 ${progressData.fileParam.filePath}" +
                    " result=${progressData.code.errorCode}, allMatchList=${allMatchList.size}"
        )

        // With two or more entries for one fileId, a single cached download feeds several targets.
        // In that case restoreFile gets false, and the cache path is deleted after the loop.
        val isFileUnique = allMatchList.size == 1

        allMatchList.forEach {
            if (progressData.code == BackupRestoreCode.success()) {
                val fileMD5 = progressData.fileParam.fileMD5
                // The cache location arrives as a URI string; toFile converts it to a path and
                // only accepts file-scheme URIs.
                val uri = Uri.parse(progressData.downloadCacheUri)
                val ret = FileRestoreHelper.restoreFile(
                    uri.toFile().absolutePath,
                    it.filePath, fileMD5,
                    getFileModifyTime(it), isFileUnique
                )
                it.syncStatus = if (ret.success) {
                    FileSyncStatus.SYNC_SUCCESS.status
                } else {
                    FileSyncStatus.RECOVERY_FAIL.status
                }
                it.backupRestoreCode = if (ret.success) {
                    BackupRestoreCode.success()
                } else {
                    // On restore failure, the sdcard permission info replaces ret.filePath and is
                    // appended to the message, so the stored error code carries it.
                    ret.filePath = BackupTrackUtil.sdcardPermissionInfo
                    ret.message += ", sdcardPermissionInfo:${ret.filePath}"
                    BackupRestoreCode.copyWithMsgAndSubError(
                        BackupRestoreCode.fileRecoveryFail(),
                        ret.message,
                        null
                    )
                }
                if (ret.success) {
                    // Each matching entry adds the full downloaded fileSize and one success, so a
                    // fileId shared by three entries is counted three times.
                    moduleInfo.completeSize += progressData.fileParam.fileSize
                    moduleInfo.successItemCount += 1
                    it.fileStatus = 1
                    BackupRestoreLog.w(
                        logTag, "onSingleFileDownloadComplete module=$module" +
                                ",${it.filePath}, restore success"
                    )
                } else {
                    moduleInfo.metaDataFailedCount += 1
                    moduleInfo.failItemCount += 1
                    BackupRestoreLog.e(
                        logTag, "onSingleFileDownloadComplete module=$module" +
                                ",${it.filePath}, restore fail"
                    )
                }
                // The file is done, so its bytes leave the in-flight total; on success,
                // completeSize already holds them.
                downloadProgressMap.remove(progressData.fileParam.filePath)
                moduleInfo.syncingSize = downloadProgressMap.values.sum()
                callBack.onSyncStart(moduleInfo)
            } else {
                // Only real errors reach this branch. NOT_ERROR and PAUSE codes are stored on the
                // entry without changing its status or the counters.
                if (progressData.code.category != CodeCategory.NOT_ERROR &&
                    progressData.code.category != CodeCategory.PAUSE
                ) {
                    // A re-download request resets the status to DEFAULT without counting a
                    // failure.
                    if (progressData.code.errorCode == BackupRestoreCode.aldaTorFileNeedReDownload().errorCode) {
                        it.syncStatus = FileSyncStatus.DEFAULT.status
                        BackupRestoreLog.w(
                            logTag, "onSingleFileDownloadComplete module=$module," +
                                    "${it.filePath}, errorCode=${it.backupRestoreCode}"
                        )
                    } else {
                        BackupRestoreLog.d(
                            logTag, "onSingleFileDownloadComplete module=$module" +
                                    " code=${progressData.code}, ${progressData.fileParam.filePath}"
                        )
                        it.syncStatus = FileSyncStatus.SYNC_FAIL.status
                        it.backupRestoreCode = progressData.code
                        moduleInfo.metaDataFailedCount += 1
                        moduleInfo.failItemCount += 1
                    }
                } else {
                    it.backupRestoreCode = progressData.code
                    BackupRestoreLog.w(
                        logTag, "onSingleFileDownloadComplete module=$module," +
                                "${it.filePath}, errorCode=${it.backupRestoreCode}"
                    )
                }
            }
            // Each entry is persisted individually, whichever branch it took.
            val updateCount = MediaFileRepository.update(listOf(it))
            BackupRestoreLog.w(
                logTag, "onSingleFileDownloadComplete $module" +
                        ",${progressData.fileParam.filePath}, updateCount=$updateCount"
            )
        }

        // The cache is deleted only for shared downloads that succeeded and have a cache URI;
        // unique files were passed to restoreFile with isFileUnique set to true.
        if (!isFileUnique && progressData.code == BackupRestoreCode.success()
            && progressData.downloadCacheUri != null
        ) {
            val uri = Uri.parse(progressData.downloadCacheUri)
            FileUtil.deleteDirectoryByPath(uri.toFile().absolutePath)
        }
    }

    /**
     * Looks for another stored record with the same MD5 whose file on disk still hashes to that
     * MD5, and copies it to this entry's path with its modify time. Returns true on the first copy
     * that gives a non-null result, and false when none does.
     */
    private fun checkFileHasDownloaded(
        mediaFileBean: MediaFileBean,
        fileMD5: String
    ): Boolean {
        val fileName = mediaFileBean.filePath
        val existList = MediaFileRepository.queryFiles(fileMD5)
        existList.forEach { existFile ->
            val existFilePath = existFile.filePath
            FileUtil.fileExists(existFilePath)
            val existFileMd5 = Md5Utils.md5OfFile(File(existFilePath))
            if (TextUtils.equals(existFileMd5, fileMD5)) {
                val restoreResult = FileRestoreHelper.copyFileAndUpdateInfo(
                    File(existFilePath),
                    File(fileName),
                    getFileModifyTime(mediaFileBean)
                )
                if (restoreResult != null) {
                    BackupRestoreLog.w(
                        logTag,
                        "checkFileHasDownLoad file has download" +
                            "：$fileName, msg:${restoreResult.message}"
                    )
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the entries that need no download and marks each one successful right away. The
     * checks run in order: size plus modify time, then the MD5 of the local file, then a copy from
     * another record with the same MD5.
     */
    private fun filterExistingFiles(
        list: MutableList<MediaFileBean>,
        callBack: ModuleSyncListener
    ): MutableList<MediaFileBean> {
        val existFileList = mutableListOf<MediaFileBean>()
        for (it in list) {
            // A cancel or pause stops the scan; entries matched before it keep their success mark
            // and are still returned.
            if (resultCode != BackupRestoreCode.success()) {
                break
            }
            var localMatch =
                BackupFileUtils.isFileMatchingSizeAndTime(
                    it.filePath,
                    it.fileSize,
                    getFileModifyTime(it)
                )
            if (!localMatch) {
                localMatch = FileUtil.isFileMd5Match(it.filePath, it.fileMD5)
            }
            val md5 = it.fileMD5
            // Entries without an MD5 skip the copy lookup.
            if (!localMatch && md5 != null) {
                localMatch = checkFileHasDownloaded(it, md5)
            }
            if (localMatch) {
                existFileList.add(it)
                markSyncSuccess(it, callBack)
            }
        }
        return existFileList
    }


    /**
     * associateBy keeps the last entry for each fileId, so entries with fileIds A, A, B yield two
     * entries: the second A and the B.
     */
    private fun MutableList<MediaFileBean>.distinctByFileId(): List<MediaFileBean> {
        return this.associateBy { it.fileId }.values.toMutableList()
    }

    /**
     * Persists the status with fileStatus 1, adds one success and the file's size, and reports
     * progress through onSyncStart.
     */
    private fun markSyncSuccess(fileMetaBean: MediaFileBean, callBack: ModuleSyncListener) {
        fileMetaBean.syncStatus = FileSyncStatus.SYNC_SUCCESS.status
        fileMetaBean.fileStatus = 1
        MediaFileRepository.update(listOf(fileMetaBean))
        moduleInfo.successItemCount += 1
        moduleInfo.completeSize += fileMetaBean.fileSize
        callBack.onSyncStart(moduleInfo)
    }

    /**
     * Falls back to the date_modify field of the metadata JSON when modifyTime is zero or
     * negative. For example, modifyTime 0 with {"date_modify":12345} gives 12345, and a missing
     * key gives 0. A parse failure is logged and returns the original value.
     */
    private fun getFileModifyTime(fileMetaBean: FileMetaBean): Long {
        var modifyTime = fileMetaBean.modifyTime
        if (modifyTime <= 0){
            val mediaFileMetaData = fileMetaBean.getMetaData()
            try {
                val metaDataJsonObj = JSONObject(mediaFileMetaData)
                modifyTime = metaDataJsonObj.optLong("date_modify", 0)
            } catch (e: Exception) {
                BackupRestoreLog.e(logTag, "getFileModifyTime ERROR " + e.message)
            }
        }
        return modifyTime
    }

    private fun filterByFileId(list: List<MediaFileBean>, fileId: String): List<MediaFileBean> {
        return list.filter { it.fileId == fileId }
    }

    /**
     * Rebuilt from taskName on each access.
     */
    val logTag: String
        get() = "MediaDownloadRecoveryOperate.$taskName"
}
