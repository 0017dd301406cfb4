/*
 * Uploads the files that were granted cloud space and sorts each finished file into success, retry
 * or fail. upload clears the stop flag and starts CloudSyncTask.runBackup with a listener. Each
 * onComplete goes to handleUploadFinish, which appends to the lists and reports through the
 * FileTransferCallback. cancel and pause raise the shared needStop flag, so completions arriving
 * after that are dropped.
 */
package backup.sync2

import backup.repository.CloudFileListener
import backup.repository.CloudSyncTask
import backup.upload.FileUploadData
import backup.upload.FileUploadResult
import backup.upload.FileUploadWrapperBean
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.FileResult
import filetrans.callback.FileTransferCallback

class FileUploadHandler(private val fileUpload: CloudSyncTask) {
    private val tag = "PelreToFileUpload"
    /**
     * Volatile so that a write from cancel or pause is seen at once by whichever thread runs
     * handleUploadFinish.
     */
    @Volatile
    private var needStop = false

    fun cancel() {
        needStop = true
        fileUpload.cancel()
    }

    fun upload(
        module: String, pkgID: String, successList: MutableList<FileMetaBean>,
        needUploadList: MutableList<FileUploadWrapperBean>, fileCallBack: FileTransferCallback,
    ): FileUploadResult {
        // Cleared on each call so that a stop from an earlier run does not drop this run's
        // results.
        needStop = false
        val failList = mutableListOf<FileMetaBean>()
        val retryList = mutableListOf<FileMetaBean>()

        // successList is the caller's list and the listener appends to it, so it returns holding
        // both the files passed in and those uploaded here.
        val code =
            fileUpload.runBackup(module, pkgID, needUploadList, object : CloudFileListener {
                override fun onComplete(progressData: FileUploadData) {
                    handleUploadFinish(
                        progressData, successList, failList, retryList,
                        fileCallBack
                    )
                }

                override fun onProgress(progress: Double, fileParam: FileMetaBean) {
                    fileCallBack.onFileProgress(fileParam, progress)
                }
            })
        // On a non-success code, the success, fail and retry lists built so far are not returned.
        if (code != BackupRestoreCode.SUCCESS) {
            BackupRestoreLog.d(tag, "fileUpload error : $code")
            return FileUploadResult(code, ArrayList())
        }

        return FileUploadResult(
            BackupRestoreCode.SUCCESS, successList, failList, retryList
        )
    }

    private fun handleUploadFinish(
        progressData: FileUploadData, successList: MutableList<FileMetaBean>,
        failList: MutableList<FileMetaBean>, retryList: MutableList<FileMetaBean>,
        fileCallBack: FileTransferCallback,
    ) {
        // After cancel or pause, a late completion is ignored, so that file lands in no list and
        // gets no callback; pause and stop codes from the task are dropped the same way.
        if (needStop) {
            BackupRestoreLog.w(tag, "fileUploadFinish return by needStop")
            return
        }
        if (progressData.code.isPauseCode() || progressData.code.isStopCode()) {
            BackupRestoreLog.d(tag, "fileUploadFinish and cloud kit is pause or stop code")
            return
        }
        val code = progressData.code
        val fileParam = progressData.fileParam
        if (code == BackupRestoreCode.SUCCESS) {
            BackupRestoreLog.d(
                tag,
                "fileUploadFinish success: " + fileParam.filePath + ", " + fileParam.fileMD5 + "," + fileParam.fileSize
            )
            successList.add(fileParam)

            fileCallBack.onFileResult(
                fileParam,
                FileResult.Success
            )
        } else if (code.errorCode == BackupRestoreCode.CLOUD_KIT_FILE_NEED_RE_UPLOAD.errorCode) {
            // Both re-upload codes are matched by errorCode alone, not by whole-object equality as
            // SUCCESS is, and both send the file to retryList with RetryAndReset.
            retryList.add(fileParam)
            BackupRestoreLog.d(
                tag,
                "fileUploadFinish need reUpload: " + fileParam.filePath + ", " + fileParam.fileMD5 + "," + fileParam.fileSize
            )
            fileCallBack.onFileResult(
                fileParam,
                FileResult.RetryAndReset
            )
        } else if (code.errorCode == BackupRestoreCode.CLOUD_KIT_FILE_SIZE_CHANGED_RE_UPLOAD.errorCode) {
            retryList.add(fileParam)
            BackupRestoreLog.d(
                tag,
                "fileUploadFinish file size changed need reUpload: " + fileParam.filePath + ", " + fileParam.fileMD5 + "," + fileParam.fileSize
            )
            fileCallBack.onFileResult(
                fileParam,
                FileResult.RetryAndReset
            )
        } else {
            BackupRestoreLog.d(
                tag,
                "fileUploadFinish failed:  " + fileParam.filePath + ", " + fileParam.fileMD5 + "," + fileParam.fileSize
            )
            failList.add(fileParam)
            // The code is stored on the record before the Fail callback, so the listener can read
            // why the upload failed.
            fileParam.backupRestoreCode = code

            fileCallBack.onFileResult(
                fileParam,
                FileResult.Fail
            )
        }
    }

    /**
     * This pauses the task instead of cancelling it, but it raises the same needStop flag, so
     * completions after it are ignored until upload runs again.
     */
    fun pause() {
        needStop = true
        fileUpload.pause()
    }
}
