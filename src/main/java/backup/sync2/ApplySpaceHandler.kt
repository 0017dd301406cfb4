/*
 * Reserves cloud space for a batch of file records and sorts the batch according to the server's
 * answer. applySpace asks CloudSyncTask to create a sync task and, on success, passes the server's
 * answer to divideFiles, which walks the input once. Files the server already holds with a check
 * payload go to a success list, and files the server wants sent are wrapped for upload. Each step
 * is reported through the FileTransferCallback. The records in the input list are changed in place
 * (space id, check payload, transparent data), so the caller sees those updates.
 */
package backup.sync2

import android.text.TextUtils
import backup.repository.CloudSyncTask
import backup.upload.ApplySpaceResult
import backup.upload.FileUploadWrapperBean
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.FileResult
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult
import com.heytap.cloudkit.libsync.bean.CloudFileExist
import com.heytap.cloudkit.libsync.bean.NewFileDigest
import com.heytap.cloudkit.libsync.service.CloudDataType
import filetrans.callback.FileTransferCallback

class ApplySpaceHandler(private val fileUpload: CloudSyncTask) {
    private val tag = "PelreToApplySpace"

    fun applySpace(
        module: String, requestID: String, list: MutableList<FileMetaBean>,
        cloudFileExists: List<CloudFileExist>, newFiles: List<NewFileDigest>, fileCallBack: FileTransferCallback,
    ): ApplySpaceResult {
        val createTaskResult = fileUpload.createSyncTask(
            module, list, cloudFileExists, newFiles, requestID
        )
        // Any non-success code from task creation ends the call with two empty lists, and
        // divideFiles is never reached, so no file callbacks fire for this batch.
        if (createTaskResult.code != BackupRestoreCode.SUCCESS) {
            return ApplySpaceResult(createTaskResult.code, ArrayList(), ArrayList())
        }

        val divideFiles = divideFiles(
            list, createTaskResult.cloudApplySpaceResult, fileCallBack
        )
        return ApplySpaceResult(
            BackupRestoreCode.SUCCESS, divideFiles.successList, divideFiles.needUploadFileList
        )
    }

    private fun divideFiles(
        inputList: List<FileMetaBean>,
        data: CloudApplySpaceResult,
        fileCallBack: FileTransferCallback,
    ): DivideResult {
        // Every file without a check payload is stamped with this one apply id, whichever branch
        // it then takes.
        val applyId = data.spaceApply.applyId
        // Either server list may be null, which makes its map null, and the containsKey checks
        // below then read as false; associateBy keeps the last entry when a fileUniqueId repeats.
        val successSpaceMap = data.applySucFiles?.associateBy { it.fileUniqueId }
        val successList = ArrayList<FileMetaBean>()
        val needUploadFileList = ArrayList<FileUploadWrapperBean>()
        val newFileMap = data.newFiles?.associateBy { it.fileUniqueId }
        BackupRestoreLog.d(
            tag,
            "applyId: $applyId, successSize: ${data.applySucFiles?.size}, newFiles:${data.newFiles?.size}"
        )

        for (f in inputList) {
            // A file that already carries a check payload ignores the server answer: it goes to
            // the success list as is, with no callback and its spaceId left unchanged.
            if (TextUtils.isEmpty(f.checkPayload)) {
                f.spaceId = applyId
                if (successSpaceMap?.containsKey(f.fileUniqueId) == true) {
                    // ApplySpaceSuccess is sent before the payload is copied in and Success only
                    // after it, so a listener on the first result still sees the empty payload.
                    fileCallBack.onFileResult(
                        f,
                        FileResult.ApplySpaceSuccess
                    )
                    f.apply {
                        checkPayload = successSpaceMap[f.fileUniqueId]?.checkPayload
                    }
                    successList.add(f)
                    BackupRestoreLog.d(
                        tag,
                        "applySpaceSuccess isFileExit filePath: ${f.filePath}, fileID: ${f.fileId}, spaceID: ${f.spaceId}, checkPayload: ${f.checkPayload}"
                    )

                    fileCallBack.onFileResult(
                        f,
                        FileResult.Success
                    )
                } else if (newFileMap?.containsKey(f.fileUniqueId) == true) {
                    // The server's transparent data is stored on the record before the callback,
                    // so both the listener and the wrapper built below see it.
                    f.uploadIOTransparent = newFileMap[f.fileUniqueId]?.transparent
                    fileCallBack.onFileResult(
                        f,
                        FileResult.ApplySpaceSuccess
                    )
                    val uploadIOTransparent = f.uploadIOTransparent
                    val fileUploadWrapperBean = FileUploadWrapperBean(
                        f, uploadIOTransparent,
                        data.userRoute, data.velviVikId, 1,
                        CloudDataType.PRIVATE, false
                    )

                    needUploadFileList.add(fileUploadWrapperBean)
                    BackupRestoreLog.d(
                        tag,
                        "applySpaceSuccess need upload " + "fileUniqueId=${f.fileUniqueId},filePath: ${f.filePath}, serverExtra: ${fileUploadWrapperBean.serverExtra}, spaceID: ${f.spaceId}, velviVikId:  ${fileUploadWrapperBean.velviVikId} "
                    )
                } else {
                    // A file found in neither server list is still reported as ApplySpaceSuccess
                    // but is added to neither output list, so it is absent from both results.
                    fileCallBack.onFileResult(
                        f,
                        FileResult.ApplySpaceSuccess
                    )
                    BackupRestoreLog.e(
                        tag,
                        "applySpaceSuccess filePath: ${f.filePath}, fileID: ${f.fileId}, spaceID: ${f.spaceId}, error file.."
                    )
                }
            } else {
                successList.add(f)
                BackupRestoreLog.d(
                    tag,
                    "applySpaceSuccess filePath: ${f.filePath}, fileID: ${f.fileId}, spaceID: ${f.spaceId}, has checkPayload=${f.checkPayload}"
                )
            }
        }
        BackupRestoreLog.d(
            tag,
            "list size: ${inputList.size}, successList size: ${successList.size}, needUploadFileList size: ${needUploadFileList.size}"
        )
        return DivideResult(successList, needUploadFileList)
    }

    /**
     * Pairs the two outputs of divideFiles: records that need no transfer, and wrappers for the
     * files to send.
     */
    data class DivideResult(
        val successList: ArrayList<FileMetaBean>,
        val needUploadFileList: ArrayList<FileUploadWrapperBean>,
    )
}
