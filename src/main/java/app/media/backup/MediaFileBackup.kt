/*
 * Uploads media files and their metadata for each backup module through CommonFileUpload, using an
 * adapter whose callbacks read and write rows through MediaFileRepository. Before uploading,
 * preHandleFileList refreshes the rows. For the picture module, files that carry an EXIF global id
 * are matched against server thumbnails. The remaining files are rechecked against their size,
 * modification time and MD5 on disk, and any change reruns afterSync so the module counters match
 * the database. doModuleSync then recounts the totals, chooses success or allFailed, and saves the
 * rows that have an MD5 into LocalMediaRepository. The uploader field is shared so that onStart
 * and onFinish can stop or pause the running upload.
 */
package app.media.backup

import android.content.Context
import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.FileSyncStatus
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.media.repository.LocalMediaRepository
import com.heytap.cloud.backuprestore.module.media.repository.MediaFileRepository
import com.heytap.cloud.commonbase.utils.ExifUtils
import com.cloud.base.commonsdk.backup.data.bean.ThumbnailData
import com.heytap.cloud.netrequest.comm.ThumbnailRequest
import app.module.CommonFileUpload
import app.module.FileUploadMetaDataAdapter
import app.module.UploadController
import backup.api.BackupQueryFacade
import backup.prepare.BaseSyncOperate
import backup.upload.FileUploadData
import backup.util.BackupFileUtils
import java.io.File

class MediaFileBackup(
    context: Context, taskName: String,
    moduleInfoList: List<BackupRestoreModuleInfo>
) : BaseSyncOperate(context, taskName, moduleInfoList) {
    /**
     * Assigned by doSyncModule and replaced for each module; it stays null until the first upload
     * starts, so onStart and onFinish do nothing before then.
     */
    private var uploader: UploadController? = null

    /**
     * 收集本地缩略图文件信息
     */
    private fun prepareThumbFiles(normalFileList: List<FileMetaBean>): List<MediaFileBean> {
        val thumbFiles = ArrayList<MediaFileBean>()
        for (file in normalFileList) {
            // The global id read from EXIF is written onto the bean itself. Files with no id stay
            // out of the thumb list and are handled as normal files by the caller.
            file.globalId = ExifUtils.getFileGlobalId(file.filePath)
            if (file.globalId.isNullOrEmpty()) {
                continue
            }
            // The list must hold only MediaFileBean entries, otherwise this cast throws.
            thumbFiles.add(file as MediaFileBean)
        }
        // With no candidates the server request and the database update are both skipped.
        if (thumbFiles.isEmpty()) {
            return ArrayList()
        }
        // The lookup mutates the beans in place before they are saved. Files it resets to normal
        // are still returned, so the caller's removeAll also keeps them out of the disk recheck.
        fetchThumbFileInfo(thumbFiles)
        MediaFileRepository.update(thumbFiles)
        return thumbFiles
    }

    /**
     * 获取缩略图信息
     */
    private fun fetchThumbFileInfo(thumbFiles: List<MediaFileBean>) {
        // Ids are sent in list order, but the response is matched back by id, not by position.
        val globalIds = ArrayList<String>(thumbFiles.size)
        thumbFiles.forEach {
            globalIds.add(it.globalId)
        }
        thumbFiles.forEach {
            BackupRestoreLog.i(logTag, "requestThumbFileInfo filepath: ${it.filePath}, globalId:${it.globalId}")
        }
        val request = ThumbnailRequest(globalIds.toTypedArray())
        val resp = BackupQueryFacade.getThumbnails(request)
        BackupRestoreLog.i(logTag, "requestThumbFileInfo res: ${resp}")
        // When the request fails, or the payload is not a non-empty collection, every candidate is
        // reset to normal and nothing is marked as a thumbnail.
        if (!resp.isSucceed) {
            BackupRestoreLog.e(logTag, "reqOriginFileId err: request failed, code=${resp.code}, msg=${resp.errmsg}")
            thumbFiles.forEach { it.resetThumbToNormal() }
            return
        }
        val dataList = resp.data
        if (dataList !is Collection<*> || dataList.isEmpty()) {
            BackupRestoreLog.d(logTag, "reqOriginFileId.data empty")
            thumbFiles.forEach { it.resetThumbToNormal() }
            return
        }
        val result = dataList as List<ThumbnailData>
        BackupRestoreLog.d(logTag, "requestFileId data count=${thumbFiles.size}, result size=${result.size}")
        // Keyed by globalId, so a duplicated id in the response keeps the later entry. Example:
        // files A and B send g1 and g2, and the response holds only g1. A takes g1's fileId, size
        // and md5 and becomes a thumb, while B is reset to normal.
        val resultMap = LinkedHashMap<String, ThumbnailData>()
        result.forEach {
            val key = it.globalId
            resultMap[key] = it
        }
        thumbFiles.forEach {
            val thumbnail = resultMap[it.globalId]
            BackupRestoreLog.w(logTag, "requestThumbFileInfo ${it.filePath} match file id=${thumbnail?.fileId}")
            if (thumbnail != null) {
                it.fileId = thumbnail.fileId
                it.fileSize = thumbnail.size
                it.fileMD5 = thumbnail.md5
                it.isThumb = true
            } else {
                it.resetThumbToNormal()
            }
        }
    }

    /**
     * 更新普通文件信息
     */
    private fun updateChangedNormalFiles(normalFileList: List<FileMetaBean>): Boolean {
        val changedList = ArrayList<FileMetaBean>()
        normalFileList.forEach {
            val file = File(it.filePath)
            // Files missing from disk are skipped: they are neither reset nor saved.
            if (!file.exists()) {
                return@forEach
            }
            // A change in either the modification time (in seconds) or the length sends the bean
            // through resetByFileInfoChanged. An unchanged file with no MD5 gets checkMd5 instead.
            // Example: stored size 1000 and disk size 1200 take the reset path even when the times
            // match.
            val newModifyTime = BackupFileUtils.getFileModifyTimeSeconds(file)
            val newFileSize = file.length()
            if (newModifyTime != it.modifyTime || newFileSize != it.fileSize) {
                it as MediaFileBean
                it.resetByFileInfoChanged()
                changedList.add(it)
            } else if (it.fileMD5.isNullOrEmpty()) {
                it as MediaFileBean
                it.checkMd5()
                changedList.add(it)
            }
        }
        BackupRestoreLog.d(logTag, "handleNormalFileChanged...${normalFileList.size}, changed list count = ${changedList.size}")
        // Only changed beans are written. A true result tells the caller to recompute the module
        // counters.
        if (changedList.isNotEmpty()) {
            MediaFileRepository.update(changedList as MutableList<MediaFileBean>)
            return true
        }
        return false
    }

    /**
     * 保存带md5的本地媒体记录
     */
    private fun submitLocalMediaWithMd5(module: String) {
        // Rebuilds the module's local snapshot from scratch. Old rows are removed first, then only
        // entries with a non-empty MD5 are inserted, so an empty query leaves the module with no
        // rows.
        LocalMediaRepository.deleteByModule(module)
        val fileList =
            MediaFileRepository.queryLocalMedia(module)
        val md5List = ArrayList<LocalMediaBean>()
        for (data in fileList) {
            val md5 = data.fileMD5
            if (!md5.isNullOrEmpty()) {
                md5List.add(data)
            }
        }
        LocalMediaRepository.insertList(md5List)
    }

    override fun beforeSync(moduleInfo: BackupRestoreModuleInfo) {
        // Clears the module's stored media rows before its sync begins.
        MediaFileRepository.deleteByModule(moduleInfo.module)
    }

    override fun doModuleSync(moduleInfo: BackupRestoreModuleInfo): BackupRestoreCode {
        // Counters are refreshed first. Failures are the metadata total minus the rows that
        // countDuplicates reports for this package.
        afterSync(moduleInfo)
        val total = MediaFileRepository.getMetaDataCount(moduleInfo.module, taskName)
        val successCount = MediaFileRepository.countDuplicates(moduleInfo.module, moduleInfo.packageId)
        val mediaFileFailCount = total - successCount
        BackupRestoreLog.w(logTag, "checkModuleEnd..totalCount=${total}, successCount=$successCount")
        submitLocalMediaWithMd5(moduleInfo.module)
        // allFailed needs at least one item and no successes. Total 5 with 0 successes gives
        // allFailed, total 5 with 1 success gives success, and total 0 gives success.
        return if ((mediaFileFailCount > 0) && (mediaFileFailCount == total)) {
            BackupRestoreCode.allFailed()
        } else BackupRestoreCode.success()
    }

    override fun afterSync(moduleInfo: BackupRestoreModuleInfo) {
        // When getStatistics returns null, moduleInfo keeps its previous values. Otherwise
        // metaDataFailedCount and failItemCount both come from countMediaFiles, and itemCount
        // mirrors the statistics total.
        MediaFileRepository.getStatistics(moduleInfo.module)?.let { unit ->
            val reportCount = unit.totalCount
            val unreportCount = MediaFileRepository.countMediaFiles(moduleInfo.module)
            val successCount = MediaFileRepository.countDuplicates(moduleInfo.module, moduleInfo.packageId)
            val failCount = unreportCount
            moduleInfo.metaDataCount = unit.totalCount
            moduleInfo.metaDataFailedCount = unreportCount.toLong()
            moduleInfo.itemCount = reportCount
            moduleInfo.successItemCount = successCount.toLong()
            moduleInfo.failItemCount = failCount
            moduleInfo.totalSize = unit.totalSize
            moduleInfo.completeSize = MediaFileRepository.getTotalSize2(moduleInfo.module)
        }
    }

    override fun onStart() {
        super.onStart()
        // The uploader is stopped after the base class handles start.
        uploader?.stop()
    }

    override fun onFinish() {
        super.onFinish()
        // The uploader is paused after the base class handles finish.
        uploader?.pause()
    }

    override fun doSyncModule(moduleInfo: BackupRestoreModuleInfo): BackupRestoreCode {
        // CommonFileUpload reads and records per-file state only through these callbacks. Each
        // callback persists through MediaFileRepository, and some also adjust the moduleInfo
        // counters in place.
        val adapter = object : FileUploadMetaDataAdapter() {
            override fun loadMetaDataFromDb(moduleInfo: BackupRestoreModuleInfo): List<FileMetaBean> {
                return MediaFileRepository.queryMediaFiles(moduleInfo.module)
            }

            override fun applySpaceSuccess(moduleInfo: BackupRestoreModuleInfo, fileMetaBean: FileMetaBean) {
                val list = ArrayList<MediaFileBean>()
                // Wraps the single bean so it can go through the batch update once space has been
                // granted.
                list.add(fileMetaBean as MediaFileBean)
                MediaFileRepository.update(list)
            }

            override fun onUploadSuccess(moduleInfo: BackupRestoreModuleInfo, fileMetaBean: FileMetaBean) {
                // A successful upload is recorded as a SYNC_SUCCESS row carrying the path, md5,
                // file id, checkPayload and size.
                MediaFileRepository.insertMediaFile(
                    fileMetaBean.filePath,
                    fileMetaBean.fileMD5,
                    fileMetaBean.fileId,
                    fileMetaBean.checkPayload,
                    FileSyncStatus.SYNC_SUCCESS.status,
                    fileMetaBean.fileSize
                )
            }

            override fun updateUnMetadataDefault(moduleInfo: BackupRestoreModuleInfo): Int {
                return MediaFileRepository.countByModule(moduleInfo.module)
            }

            override fun recordMetaFail(moduleInfo: BackupRestoreModuleInfo, metadata: FileMetaBean) {
                MediaFileRepository.updateTaskResult(
                    metadata._id,
                    FileSyncStatus.META_UPLOAD_FAIL.status,
                    metadata.backupRestoreCode
                )
                // Adds the bean's itemCount rather than 1, so one row can count for several items.
                // The same holds for the other counters changed below.
                moduleInfo.failItemCount += metadata.itemCount
            }

            override fun preHandleFileList(moduleInfo: BackupRestoreModuleInfo, list: List<FileMetaBean>): BackupRestoreCode {
                if (list.isEmpty()) {
                    return BackupRestoreCode.success()
                }
                var hasThumbChanged = false
                BackupRestoreLog.d(logTag, "preHandleFileList o list count=${list.size}")
                val normalFiles = list.toMutableList()
                // Thumbnail matching applies only to the full_media_picture module. Other modules
                // send the whole list straight to the disk recheck.
                if (moduleInfo.module == "full_media_picture") {
                    val changedThumbFiles = prepareThumbFiles(list)
                    // The thumb list holds the same bean objects as list, so removeAll drops them
                    // from the working copy.
                    normalFiles.removeAll(changedThumbFiles)
                    BackupRestoreLog.d(
                        logTag,
                        "preHandleFileList o list count=${list.size}, thumb list count=${changedThumbFiles.size}, normal list count=${normalFiles.size}"
                    )
                    hasThumbChanged = changedThumbFiles.isNotEmpty()
                }
                val normalFileChanged = updateChangedNormalFiles(normalFiles)
                // Counters are recomputed only when something was written.
                if (normalFileChanged || hasThumbChanged) {
                    afterSync(moduleInfo)
                }
                return BackupRestoreCode.success()
            }

            override fun updateProgress(moduleInfo: BackupRestoreModuleInfo, syncingSize: Long, fileMetaBean: FileMetaBean) {
                moduleInfo.syncingSize = syncingSize
                // Progress is reported through onSyncStart on the outer callback, which may be
                // null.
                this@MediaFileBackup.callback?.onSyncStart(moduleInfo)
            }

            override fun shouldDeleteMetaData(code: BackupRestoreCode): Boolean {
                // Metadata is deleted only for codes that isNotFoundError accepts.
                return isNotFoundError(code)
            }

            override fun notifyFailure(moduleInfo: BackupRestoreModuleInfo, fileUploadData: FileUploadData) {
                MediaFileRepository.updateErrorCode(
                    fileUploadData.fileParam.filePath,
                    System.currentTimeMillis(),
                    FileSyncStatus.SYNC_FAIL.status,
                    fileUploadData.code
                )
                moduleInfo.failItemCount += fileUploadData.fileParam.itemCount
            }

            override fun queryPendingFiles(moduleInfo: BackupRestoreModuleInfo): List<FileMetaBean> {
                // Returns a mutable copy of the module's media rows selected by status.
                return MediaFileRepository.queryMediaByStatus(
                    50,
                    0L,
                    100,
                    moduleInfo.module
                ).toMutableList()
            }

            override fun deleteMetaData(moduleInfo: BackupRestoreModuleInfo, fileMetaBeanList: List<FileMetaBean>) {
                MediaFileRepository.delete(fileMetaBeanList as List<MediaFileBean>)
                // Deleting rows changes the counts, so afterSync runs straight after to keep
                // moduleInfo in step.
                afterSync(moduleInfo)
            }

            override fun saveFileMapping(moduleInfo: BackupRestoreModuleInfo, metadata: FileMetaBean, result: GlobalFileIdMapper) {
                // Stores the server's fileId and globalId against the row's _id, then credits the
                // row's items as successful.
                MediaFileRepository.updateTaskInfo(metadata._id, result.fileId, result.globalId)
                moduleInfo.successItemCount += metadata.itemCount
            }

            override fun resetUploadState(moduleInfo: BackupRestoreModuleInfo, metadata: FileMetaBean) {
                // Only the row's timestamp is touched, located by subModule and _id.
                MediaFileRepository.updateTimestamp(metadata.subModule, metadata._id)
            }
        }
        // The uploader is kept in the field so that onStart and onFinish can reach it while
        // uploadFileAndMetadata runs. Its result becomes this module's code.
        uploader = CommonFileUpload(moduleInfo, adapter)
        return uploader!!.uploadFileAndMetadata()
    }

}
