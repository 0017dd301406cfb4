/*
 * Handles a file batch without sending any file data. The whole file list is pre-checked, every
 * file is then reported to the callback, and the batch metadata is committed. Only the pre-check
 * goes through resolveResult, so a cancel flag set by pause or cancel is seen there but not after
 * it.
 */
package pelreto

import backup.prepare.BackupPreChecker
import backup.repository.CloudSyncTask
import backup.sync2.MetaDataUploader
import backup.upload.FileUploadBatchInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.FileResult
import filetrans.callback.CombinedFileCallback

class AppInAppStorePelreTo constructor(fileUpload: CloudSyncTask) :
    PelreToBase<FileUploadBatchInfo, CombinedFileCallback>(fileUpload) {
    override val tag = "AppInAppStorePelreToImpl"

    private val requestBuilder = BackupPreChecker()
    private val resultStep = MetaDataUploader()

    override fun map(uploadBatch: FileUploadBatchInfo, callBack: CombinedFileCallback): BackupRestoreCode {
        val prepareRequestResult = resolveResult(
            requestBuilder.preCheck(
                uploadBatch.module,
                uploadBatch.fileMetaBeanList
            )
        )
        if (prepareRequestResult != BackupRestoreCode.CREATOR.success()) {
            return prepareRequestResult
        }
        for (fileMetaBean in uploadBatch.fileMetaBeanList) {
            BackupRestoreLog.d(tag, "app: ${fileMetaBean.filePath}")
            // Each file is reported cancelled and then Success, in that order. An empty list
            // reports nothing and goes straight to the metadata commit.
            callBack.onFileCancelled(fileMetaBean)
            callBack.onFileResult(fileMetaBean, FileResult.Success)
        }
        return resultStep.uploadMetaData(
            uploadBatch.module,
            uploadBatch.pkgId,
            uploadBatch.itemCount,
            uploadBatch.metaDataCount,
            uploadBatch.fileMetaBeanList,
            callBack
        ).error
    }
}
