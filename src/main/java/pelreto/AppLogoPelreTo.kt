/*
 * Uploads a single app logo through pre-check, upload-file reset, fast check, space application
 * and file upload, with the first three steps each given a new one-element list holding the logo.
 * All steps share the CloudSyncTask passed to the constructor. The first result that resolveResult
 * turns into a non-success code ends the run, and no metadata is committed here.
 */
package pelreto

import backup.prepare.BackupPreChecker
import backup.repository.CloudSyncTask
import backup.sync2.ApplySpaceHandler
import backup.sync2.ApplySpaceSync
import backup.sync2.FastCheckHandler
import backup.sync2.FileUploadHandler
import backup.upload.ApkLogoUploadBatchInfo
import backup.upload.PkgTaskIds
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloudkit.libsync.service.CloudDataType
import filetrans.callback.CombinedFileCallback

/**
 * appLogo Upload
 */
class AppLogoPelreTo constructor(
    fileUpload: CloudSyncTask
) : PelreToBase<ApkLogoUploadBatchInfo, CombinedFileCallback>(fileUpload) {
    override val tag = "AppLogoPelreToImpl"

    private val requestBuilder = BackupPreChecker()
    private val metaChecker = ApplySpaceSync()
    private val uploadStep = FastCheckHandler(fileUpload)
    private val applyStep = ApplySpaceHandler(fileUpload)
    private val finishStep = FileUploadHandler(fileUpload)

    override fun map(uploadBatch: ApkLogoUploadBatchInfo, callBack: CombinedFileCallback): BackupRestoreCode {
        val prepareRequestResult = requestBuilder.preCheck(uploadBatch.module, mutableListOf(uploadBatch.logo))
        val prepareRequestRet = resolveResult(prepareRequestResult)
        if (prepareRequestRet != BackupRestoreCode.CREATOR.success()) {
            return prepareRequestRet
        }
        val metaDataRet = resolveResult(metaChecker.resetUploadFiles(mutableListOf(uploadBatch.logo)))
        if (BackupRestoreCode.CREATOR.success() != metaDataRet) {
            return metaDataRet
        }
        val sendRequestResult = uploadStep.fastCheck(
            uploadBatch.module,
            CloudDataType.PRIVATE,
            mutableListOf(uploadBatch.logo),
            PkgTaskIds(uploadBatch.pkgID, uploadBatch.pkgTaskId, uploadBatch.moduleTaskId),
            callBack
        )
        val sendRequestRet = resolveResult(sendRequestResult)
        if (sendRequestRet != BackupRestoreCode.CREATOR.success()) {
            return sendRequestRet
        }
        // When fast check finds nothing to apply space for or upload, success is returned at once;
        // unlike the batch uploaders, no metadata commit follows.
        if (sendRequestResult.isNoNeedApplySpaceAndUpload) {
            return BackupRestoreCode.CREATOR.success()
        }

        // The request ID comes from the pre-check, so this step depends on that call having run
        // earlier in the same map call.
        val applyApaceResult = applyStep.applySpace(
            uploadBatch.module,
            prepareRequestResult.requestID,
            sendRequestResult.list,
            sendRequestResult.cloudFileExists,
            sendRequestResult.newFiles,
            callBack
        )
        val applyApaceRet: BackupRestoreCode = resolveResult(applyApaceResult)
        if (applyApaceRet != BackupRestoreCode.CREATOR.success()) {
            return applyApaceRet
        }
        val fileUploadResult = finishStep.upload(
            uploadBatch.module,
            uploadBatch.pkgID,
            applyApaceResult.successList,
            applyApaceResult.needUploadList,
            callBack
        )
        // The upload's error is returned without resolveResult, so a cancel that lands during the
        // upload is not turned into returnByCancel here.
        return fileUploadResult.error
    }
}
