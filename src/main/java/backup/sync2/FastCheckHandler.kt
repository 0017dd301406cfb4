/*
 * Asks the cloud which files of a batch it already holds and settles those that need no upload.
 * fastCheck queries CloudSyncTask and turns a failed query into a network or cloud-kit error code;
 * otherwise it passes the answer to updateFastCheckResult. That method matches local records to
 * cloud entries by fileUniqueId and removes size-mismatched pairs from both lists in place. For
 * the other matches it fills in size and file id, adds the check payload where no space is needed,
 * and counts those. fastCheck then reports whether anything is left to do and returns the trimmed
 * lists for the later steps.
 */
package backup.sync2

import backup.repository.CloudSyncTask
import backup.upload.FastCheckResult
import backup.upload.PkgTaskIds
import app.context.GlobalContext
import app.upload.AldaTorErrorJsonHelper
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.FileResult
import com.heytap.cloud.commonbase.utils.Md5Utils
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloudkit.libsync.bean.CloudFileExist
import com.heytap.cloudkit.libsync.service.CloudDataType
import filetrans.callback.FileTransferCallback
import java.io.File

class FastCheckHandler(private val fileUpload: CloudSyncTask) {
    private val tag = "PelreToFastCheck"

    /**
     * Returns true when every record still in localFileMetaList matched a cloud entry that needs
     * no space; for example, 3 records with 1 removed for a size mismatch and 2 already stored
     * give exitNum 2 against size 2, so the result is true.
     */
    private fun updateFastCheckResult(
        localFileMetaList: MutableList<FileMetaBean>,
        cloudExists: MutableList<CloudFileExist>,
        fileCallBack: FileTransferCallback,
    ): Boolean {
        val cloudFileMap = cloudExists.associateBy { it.fileUniqueId }
        val needUpdateList = mutableListOf<FileMetaBean>()
        val needUploadFileList = mutableListOf<CloudFileExist>()
        var exitNum = 0
        localFileMetaList.forEach {
            val matchedSpaceFile = cloudFileMap[it.fileUniqueId]
            if (matchedSpaceFile != null) {
                BackupRestoreLog.d(
                    tag,
                    "updateFastCheckResult fileUniqueId= ${it.fileUniqueId},uploadIOTransparent=${it.uploadIOTransparent} ,filePath: ${it.filePath},fileMd5=${it.fileMD5}, fileID: ${matchedSpaceFile.oosId},isApplySpace=${matchedSpaceFile.isNeedApplySpace}, checkPayload: ${matchedSpaceFile.checkPayload}, localFileSize:${it.fileSize},cloudFileSize: ${matchedSpaceFile.size}",
                )

                val localFileSize = it.fileSize
                val cloudFileSize = matchedSpaceFile.size
                // A cloud size of 0 is not treated as a mismatch: such a file falls to the else
                // branch, and its local fileSize is overwritten with 0.
                if (localFileSize != cloudFileSize && cloudFileSize != 0L) {
                    val file = File(it.filePath)
                    // The file is measured again to tell whether the local record or the cloud
                    // metadata is stale; a missing file gives length 0 and the text "null" as its
                    // digest.
                    val realSize = if (file.exists()) file.length() else 0L
                    val newMd5 = if (file.exists()) {
                        Md5Utils.md5OfFile(file)
                    } else {
                        "null"
                    }
                    // Mismatched pairs are gathered here and removed after the loop, because
                    // removing from localFileMetaList while forEach walks it would break the
                    // iteration.
                    needUpdateList.add(it)
                    needUploadFileList.add(matchedSpaceFile)
                    BackupRestoreLog.d(
                        tag,
                        "updateFastCheckResult filePath: ${it.filePath},fileMd5=${it.fileMD5}, reCalFileMd5: $newMd5,  oldFileSize:${it.fileSize},reCalFileSize: $realSize"
                    )
                    // If the disk still agrees with the local record, the cloud entry is the one
                    // out of line, so the meta-fail variant is sent and the mismatch is tracked;
                    // otherwise the local record is stale and is only reset for retry.
                    if (realSize == it.fileSize && newMd5 == it.fileMD5) {
                        //cloud meta data fail
                        fileCallBack.onFileResult(
                            it,
                            FileResult.RetryAndResetAndMetaFail
                        )
                        BackupTrackUtil.trackFastUploadSizeMismatch(it, matchedSpaceFile)
                    } else {
                        fileCallBack.onFileResult(
                            it,
                            FileResult.RetryAndReset
                        )
                    }
                } else {
                    it.fileSize = matchedSpaceFile.size
                    it.fileId = matchedSpaceFile.oosId
                    // Only entries that need no space count toward exitNum and get Success;
                    // matched entries that still need space keep their new size and id and stay in
                    // the list for the apply step.
                    if (matchedSpaceFile.isNeedApplySpace().not()) {
                        exitNum += 1
                        it.checkPayload = matchedSpaceFile.checkPayload
                        fileCallBack.onFileResult(
                            it,
                            FileResult.Success
                        )
                    }
                }
            } else {
                BackupRestoreLog.d(tag, "fast upload not match, ${it.filePath}")
            }
        }

        if (needUpdateList.isNotEmpty()) {
            localFileMetaList.removeAll(needUpdateList)
        }
        if (needUploadFileList.isNotEmpty()) {
            // This mutates the list held in the query result, so the cloudFileExists that
            // fastCheck returns no longer holds the mismatched entries.
            cloudExists.removeAll(needUploadFileList.toSet())
        }

        // An emptied list reads 0 == 0 and gives true, which is why fastCheck tests for an empty
        // list first.
        return exitNum == localFileMetaList.size
    }


    fun fastCheck(
        module: String, cloudDataType: CloudDataType, list: MutableList<FileMetaBean>,
        fastCheckExt: PkgTaskIds, fileCallBack: FileTransferCallback,
    ): FastCheckResult {
        val cloudFilesInCloudResult =
            fileUpload.queryCloudFiles(module, cloudDataType, list, fastCheckExt)
        if (!cloudFilesInCloudResult.aldaTorError.isSuccess()) {
            // With no network, only NETWORK_ERROR is returned and nothing is tracked. Otherwise
            // the AldaTor error is tracked and wrapped as a sub-error.
            return if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
                FastCheckResult(BackupRestoreCode.NETWORK_ERROR, false, ArrayList(), ArrayList())
            } else {
                BackupRestoreDevTrack.trackLog(
                    tag,
                    BackupRestoreDevTrack.Type.IS_FILE_EXIST_SERVER_FAILED,
                    null,
                    AldaTorErrorJsonHelper.buildErrorJson(
                        module,
                        cloudFilesInCloudResult.aldaTorError
                    ) + ", size: ${list.size}"
                )
                FastCheckResult(
                    BackupRestoreCode.withSubError(
                        BackupRestoreCode.CLOUD_KIT_OPERATION_ERROR,
                        BackupRestoreCode.toSubError(cloudFilesInCloudResult.aldaTorError)
                    ),
                    false,
                    ArrayList(),
                    ArrayList()
                )
            }
        } else {
            // When cloudFileExists is null, this whole block is skipped and the unfiltered list is
            // returned with an empty cloud-exists list.
            cloudFilesInCloudResult.cloudFileExists?.let { cloudFileExists ->
                val fastCheckAllFinished = updateFastCheckResult(
                    list, cloudFileExists, fileCallBack
                )
                //no need upload, fast upload check
                if (list.isEmpty()) {
                    BackupRestoreLog.d(tag, "fast check result list is empty")
                    // The list is empty when the batch was empty or every record was removed for a
                    // size mismatch; FAST_CHECK_RESULT_LIST_EMPTY is returned with the finished
                    // flag set.
                    return FastCheckResult(
                        BackupRestoreCode.FAST_CHECK_RESULT_LIST_EMPTY,
                        true, list, ArrayList()
                    )
                } else if (fastCheckAllFinished) {
                    //all file fast check suc, no need upload, no need applySpace
                    BackupRestoreDevTrack.trackSpaceIdFiles(module, list)
                    // All remaining records are settled, so apply-space and upload are skipped and
                    // no cloud lists are passed on.
                    return FastCheckResult(
                        BackupRestoreCode.SUCCESS,
                        true, list, ArrayList()
                    )
                }
            }
            // Reached when some records still need space or upload, or when cloudFileExists was
            // null; this five-argument form also carries newFiles for the apply step.
            return FastCheckResult(
                BackupRestoreCode.SUCCESS, false, list,
                cloudFilesInCloudResult.cloudFileExists ?: ArrayList(),
                cloudFilesInCloudResult.newFiles ?: ArrayList()
            )
        }
    }
}
