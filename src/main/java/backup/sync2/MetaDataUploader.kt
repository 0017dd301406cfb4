/*
 * Uploads a batch of file metadata to the server and sorts the reply into matched, retry and
 * failed files. uploadMetaData rejects an empty list and calls BackupApiFacade.getMetaDataBackup.
 * On a fully successful reply it hands the server's match and failure lists to buildUploadResult.
 * That method pairs them with the local beans by itemId and notifies the FileIdMapCallback for
 * each file. Any other outcome yields a BackupMetadataResult carrying only an error code.
 */
package backup.sync2

import backup.api.BackupApiFacade
import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper
import com.cloud.base.commonsdk.backup.data.bean.MetadataBackupFailedBean
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.Md5Utils
import com.heytap.cloud.commonbase.utils.NetworkUtil
import filetrans.callback.FileIdMapCallback
import backup.upload.BackupMetadataResult
import app.context.GlobalContext
import java.io.File

class MetaDataUploader {

    private val logTag = "UploadMetaData"

    // 上传文件元数据
    fun uploadMetaData(
        module: String,
        pkgID: String,
        currentModuleCount: Int,
        snapshotId: Int,
        metadataList: List<FileMetaBean>,
        callBack: FileIdMapCallback
    ): BackupMetadataResult {
        // An empty batch returns metaDataEmpty without calling the server.
        if (metadataList.isEmpty()) {
            BackupRestoreLog.e(logTag, "metadataList is empty")
            return BackupMetadataResult(BackupRestoreCode.metaDataEmpty())
        }

        val backupMetadataBackup = BackupApiFacade.getMetaDataBackup(
            pkgID,
            module,
            metadataList,
            currentModuleCount,
            snapshotId
        )
        // There are three outcomes. If both the transport and the inner result succeed, files are
        // sorted one by one. If the transport succeeds but the inner result fails or is missing,
        // the whole batch gets one error. If the transport fails, the result is a network or
        // metaDataFailed error.
        if (backupMetadataBackup.isSucceed) {
            if (backupMetadataBackup.data?.isSucceed == true) {
                val data = backupMetadataBackup.data
                val metadatafailBeans = backupMetadataBackup.data?.failList

                // 成功的matchIdList
                val matchIdList = data?.matchIdList
                return buildUploadResult(metadataList, matchIdList, metadatafailBeans, callBack)
            }

            // Reached when the transport succeeded but data is null or reports failure; missing
            // fields default to -100004 and a fixed message.
            val errorCode = BackupRestoreCode.SubError(
                backupMetadataBackup.data?.errCode ?: -100004,
                backupMetadataBackup.data?.errMsg ?: "metaData rsp data is null",
                BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
            )
            metadataList.forEach {
                BackupRestoreLog.d(logTag, "uploadMetaData fail.." + it)
            }
            BackupRestoreDevTrack.trackMetaDataFailure(
                pkgID,
                module,
                metadataList,
                currentModuleCount,
                snapshotId,
                backupMetadataBackup
            )

            // An inner errCode of 8103 selects serverErrCode8103, otherwise metaDataFailed; both
            // carry the same sub-error.
            if (backupMetadataBackup.data?.errCode == 8103) {
                return BackupMetadataResult(BackupRestoreCode.copyWithSubError(BackupRestoreCode.serverErrCode8103(), errorCode))
            }
            return BackupMetadataResult(BackupRestoreCode.copyWithSubError(BackupRestoreCode.metaDataFailed(), errorCode))
        }

        BackupRestoreLog.e(logTag, "uploadMetaData failed: $backupMetadataBackup")
        // With no network connection, noNetwork is returned at once, so this path builds no
        // sub-error and sends no dev-track report.
        if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
            return BackupMetadataResult(BackupRestoreCode.noNetwork())
        }

        val code = BackupRestoreCode.copyWithSubError(
            BackupRestoreCode.metaDataFailed(),
            BackupRestoreCode.SubError(
                backupMetadataBackup.code,
                backupMetadataBackup.errmsg,
                BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
            )
        )
        BackupRestoreDevTrack.trackMetaDataFailure(
            pkgID,
            module,
            metadataList,
            currentModuleCount,
            snapshotId,
            backupMetadataBackup
        )

        return BackupMetadataResult(code)
    }

    /**
     * Files named in matchIdList become bean-and-mapper pairs. Failed files whose errorCode is in
     * 8001..8098 are queued for re-upload. Other failures are marked skipped with a
     * fileMetaUploadFail code. Files the server names in neither list appear in none of the three
     * outputs, and the top-level code is success whatever the lists hold.
     */
    private fun buildUploadResult(
        metadataList: List<FileMetaBean>,
        matchIdList: List<GlobalFileIdMapper>?,
        metaDataFailBeans: List<MetadataBackupFailedBean>?,
        callBack: FileIdMapCallback
    ): BackupMetadataResult {
        val metadataFailedFile = ArrayList<FileMetaBean>()
        val metadataNeedReuploadList = ArrayList<FileMetaBean>()
        val metadataSuccessList = ArrayList<Pair<FileMetaBean, GlobalFileIdMapper>>()

        // 按 itemId 建立索引，用于匹配服务端返回的结果
        val capacity = metadataList.size.coerceAtLeast(16) // 选一个 >= 预期大小的容量
        // Keyed by itemId, so if two beans share an itemId the later one replaces the earlier and
        // server entries match only that one. Capacity is at least 16: 5 items gives 16, 40 gives
        // 40.
        val metadataMap = LinkedHashMap<Any?, FileMetaBean>(capacity).apply {
            metadataList.forEach { put(it.itemId, it) }
        }

        BackupRestoreLog.d(
            logTag,
            "uploadMetaData matchIdList size: ${matchIdList?.size}, " + "failList size: ${metaDataFailBeans?.size}"
        )
        matchIdList?.forEach {
            BackupRestoreLog.d(logTag, "metadataSuccess success file info=$it")
            // Server entries whose itemId has no local bean are logged and otherwise ignored, for
            // both success and failure lists.
            val matchItem = metadataMap[it.itemId]
            BackupRestoreLog.d(
                logTag,
                "metadataSuccess success file matchItem=${matchItem?.filePath}, ${matchItem?.fileMD5}," + "${matchItem?.fileId}"
            )
            matchItem?.let { it1 -> metadataSuccessList.add(Pair(it1, it)) }
            matchItem?.let { fileBean -> callBack.onFileIdMapped(fileBean, it) }
        }
        metaDataFailBeans?.forEach {
            val soe = "metadataSuccess fail file info=$it"
            BackupRestoreLog.d(logTag, soe)
            val matchItem = metadataMap[it.itemId]
            matchItem?.let { fileBean ->
                if (it.errorCode in 8001..8098) {
                    logMetadataError(it, fileBean)
                    metadataNeedReuploadList.add(fileBean)
                    callBack.onFileQueued(fileBean)
                } else {
                    metadataFailedFile.add(fileBean)
                    val e = BackupRestoreCode.SubError(
                        it.errorCode,
                        soe,
                        BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
                    )
                    // The error is stored on the bean itself, with the logged entry text as the
                    // sub-error message.
                    fileBean.backupRestoreCode = BackupRestoreCode.copyWithSubError(BackupRestoreCode.fileMetaUploadFail(), e)
                    callBack.onFileSkipped(fileBean)
                }
            }
        }

        return BackupMetadataResult(BackupRestoreCode.success(), metadataSuccessList, metadataNeedReuploadList, metadataFailedFile)
    }

    /**
     * Only errorCode 8005 produces output. It logs the stored MD5 beside a freshly computed MD5 of
     * the file on disk, or the text null if the file is gone. For a missing file, java.io.File
     * reports a size and modify time of 0.
     */
    private fun logMetadataError(metadatafailBeans: MetadataBackupFailedBean, matchItem: FileMetaBean) {
        if (metadatafailBeans.errorCode == 8005) {
            val file = File(matchItem.filePath)
            var fileMd5 = "null"
            if (file.exists()) {
                fileMd5 = Md5Utils.md5OfFile(file)
            }

            BackupRestoreLog.e(
                logTag,
                "metadata error 8005, " +
                        "filePath: ${matchItem.filePath}, " +
                        "old fileMd5: ${matchItem.fileMD5}, " +
                        "new fileMd5: $fileMd5, " +
                        "fileSize: ${file.length()}, " +
                        "modifyTime: ${file.lastModified()}, " +
                        "fileID: ${metadatafailBeans.fileId}"
            )
        }
    }
}
