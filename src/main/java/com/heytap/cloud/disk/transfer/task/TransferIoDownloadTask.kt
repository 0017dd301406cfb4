/*
 * Downloads one cloud-disk file. Before any network IO, prepareData picks a free local file name
 * so an existing file is not overwritten. If a file with the same md5 and size already sits at the
 * original path and storage has room, prepareData copies that file and ends the task. Otherwise
 * the base class's call() builds a download CloudIOFile through createIoFile, skips the
 * pre-transfer step, and runs the transfer. onIoTaskSucceed then moves the cached download onto
 * data.localPath.
 */
package com.heytap.cloud.disk.transfer.task

import android.net.Uri
import androidx.annotation.Keep
import utils.CloudLog
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager
import com.heytap.cloud.disk.model.bean.DalneTiaTransferResult
import com.heytap.cloud.disk.util.DalneTiaFileHelper
import com.heytap.cloud.glide.LocalFileMd5Checker
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.nearme.dalnetia.module.filemanager.common.DalneTiaFileUtil
import com.nearme.dalnetia.module.filemanager.common.FileWrapper

/**
 * 下载 IO 的任务包装类
 **/
@Keep
class TransferIoDownloadTask : TransferIoTask() {

    override fun preTransferOperate(
        cloudIOFile: CloudIOFile, transferData: DalneTiaTransfer
    ): PreTransferOperateResult {
        // A false isHandleSuccess makes the base call() always go on to the real transfer, so the
        // null error here is never read.
        return PreTransferOperateResult(false, null)
    }

    override fun onIoTaskSucceed(
        cloudIOFile: CloudIOFile, aldaTorError: CloudKitError, data: DalneTiaTransfer
    ): DalneTiaTransferResult {
        return try {
            // Only the path part of the parsed cache URI is used as the move source. A move that
            // throws falls into the catch and ends the task as a default failure.
            DalneTiaFileUtil.move(Uri.parse(cloudIOFile.getCacheUri()).path, data.localPath)
            data.transferStatus = 4
            // call() only reaches this after aldaTorError.isSuccess() was true, or with the error
            // the pre-transfer step supplied.
            onTaskNormalEndResult(data, DalneTiaTransferResult.fromCloudError(aldaTorError))
        } catch (e: Exception) {
            CloudLog.error(TAG, "taskId:${obtainTaskId()}, beginDownLoad move file e: $e")
            onTaskNormalEndResult(data, DalneTiaTransferResult.defaultFail())
        }
    }

    override fun createIoFile(data: DalneTiaTransfer): CloudIOFile {
        return CloudIOFile.createDownloadFile(
            data.fid, "ocloudDrive", "ocloudDownload", data.md5, data.fileId, data.localPath
        ).apply {
            this.setLimitType(0)
        }
    }

    override fun prepareData(data: DalneTiaTransfer): DalneTiaTransferResult? {
        // This is captured before the rename. The duplicate check below looks at the original
        // path, while data.localPath may change to a free "name(n).ext" path.
        val sourceLocalPath = data.localPath
        val hadRename = checkSameFileNameAndReName(data)

        CloudLog.info(TAG, "insertDownloadDatas hadRename: $hadRename, sourceLocalPath:$sourceLocalPath")

        if (hadRename) {
            // Writes the renamed localPath and title to the database only when a rename happened.
            DalneTiaTransferDbManager.updateRenameLocalFile(data)
        }

        // 检查本地是否存在相同文件，如存在，拷贝本地文件到下载目录，并完成任务
        val md5 = data.md5
        val size = data.size
        // The shortcut needs both checks to pass: the checker must find a file matching md5 and
        // size at the original path, and storage must have room for size bytes. If the copy then
        // returns false, the code falls through to null and the network download runs.
        if (LocalFileMd5Checker.checkFileExist(sourceLocalPath, md5, size).exit && DalneTiaFileHelper.hasEnoughStorage(
                size
            )
        ) {
            CloudLog.info(TAG, "insertDownloadDatas can copy")
            if (DalneTiaFileUtil.copyLocalFile(
                    sourceLocalPath, data.localPath
                )
            ) {
                return onTaskNormalEndResult(data, DalneTiaTransferResult.successResult())
            }
        }
        // A null result tells the base call() to continue with the IO transfer.
        return null
    }

    override fun isAbort(result: DalneTiaTransferResult): Boolean {
        if (hadAbort.get()) {
            CloudLog.warn(
                TAG,
                "taskId:${obtainTaskId()} isAbort:$hadAbort  result:$result, userClickTask:$userClickTask"
            )
            // Once the task has aborted, this returns false whatever the result holds.
            return false
        }
        return result.isLocalSpaceNotEnough
    }

    /**
     * Builds candidate names from the title, not from the file name in localPath. For title
     * "a.txt" and localPath "/d/a.txt", if both "/d/a.txt" and "/d/a(1).txt" exist, it tries
     * "/d/a(2).txt". If that path is free, it sets localPath "/d/a(2).txt" and title "a(2).txt"
     * and returns true. A title with no dot keeps the whole title as the name, with an empty
     * extension.
     */
    private fun checkSameFileNameAndReName(data: DalneTiaTransfer): Boolean {
        val currTitle = data.title
        val titleName = currTitle.substringBeforeLast(".")
        val fileExt = currTitle.substringAfterLast(".", "")
        // dotExt includes the dot, or is empty when the title has no dot. fileExt is used only in
        // the log.
        val dotExt = currTitle.substring(titleName.length)

        val localPath = data.localPath
        // Keeps everything up to and including the last "/". A path with no "/" gives an empty
        // folder.
        val downloadFolderName = localPath.replaceAfterLast("/", "", "")
        var destPath = localPath
        CloudLog.info(
            TAG, "source downloadFolderName:$downloadFolderName, titleName:$titleName, fileExt:$fileExt localPath:$localPath}"
        )

        var destTitleName = titleName
        var flag = false
        var index = 0
        // The loop ends only at a path that does not exist. flag records whether at least one
        // renamed candidate was needed.
        while (isFileNameExist(destPath)) {
            flag = true
            index++
            destTitleName = "$titleName($index)"
            destPath = "$downloadFolderName$destTitleName$dotExt"
        }

        // Always written back, so an unchanged title and path are reassigned with their original
        // values.
        data.localPath = destPath
        data.title = "$destTitleName$dotExt"
        return flag
    }

    private fun isFileNameExist(path: String): Boolean {
        val fileWrapper = FileWrapper(path)
        return fileWrapper.exists()
    }
}
