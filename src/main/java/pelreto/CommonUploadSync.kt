/*
 * Uploads a generic batch through pre-check, upload-file reset, fast check, space application,
 * file upload and metadata commit, all on the batch's own fileMetaList and the shared
 * CloudSyncTask. Each step's result goes through resolveResult, so the first failing step, or any
 * step after pause or cancel, ends the run with that code. Unlike the app uploader, partial
 * failure does not fail the batch: metadata is committed for whichever files uploaded.
 */
package pelreto

import backup.prepare.BackupPreChecker
import backup.repository.CloudSyncTask
import backup.sync2.ApplySpaceHandler
import backup.sync2.ApplySpaceSync
import backup.sync2.FastCheckHandler
import backup.sync2.FileUploadHandler
import backup.sync2.MetaDataUploader
import backup.sync2.ReleaseSpaceUploader
import backup.upload.PkgTaskIds
import backup.upload.UploadBatchBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloudkit.libsync.service.CloudDataType
import filetrans.callback.CombinedFileCallback

class CommonUploadSync constructor(
    fileUpload: CloudSyncTask
) : PelreToBase<UploadBatchBean, CombinedFileCallback>(fileUpload) {
    override val tag = "CommonUploadImpl"

    private val requestBuilder = BackupPreChecker()
    private val metaChecker = ApplySpaceSync()
    private val uploadStep = FastCheckHandler(fileUpload)
    private val applyStep = ApplySpaceHandler(fileUpload)
    private val finishStep = FileUploadHandler(fileUpload)
    private val resultStep = MetaDataUploader()
    private val spaceReleaser = ReleaseSpaceUploader(fileUpload)

    override fun map(uploadBatch: UploadBatchBean, callBack: CombinedFileCallback): BackupRestoreCode {
        val prepareRequestResult = requestBuilder.preCheck(uploadBatch.module, uploadBatch.fileMetaList)
        val prepareRequestRet = resolveResult(prepareRequestResult)
        if (prepareRequestRet != BackupRestoreCode.CREATOR.success()) {
            return prepareRequestRet
        }
        val metaDataRet = resolveResult(metaChecker.resetUploadFiles(uploadBatch.fileMetaList))
        if (BackupRestoreCode.CREATOR.success() != metaDataRet) {
            return metaDataRet
        }
        val sendRequestResult = uploadStep.fastCheck(
            uploadBatch.module,
            CloudDataType.PRIVATE,
            uploadBatch.fileMetaList,
            PkgTaskIds(uploadBatch.pkgID, uploadBatch.pkgTaskId, uploadBatch.moduleTaskId),
            callBack
        )
        val sendRequestRet = resolveResult(sendRequestResult)
        if (sendRequestRet != BackupRestoreCode.CREATOR.success()) {
            return sendRequestRet
        }
        // Nothing needs space or upload, so metadata is committed straight away for the list fast
        // check returned.
        if (sendRequestResult.isNoNeedApplySpaceAndUpload) {
            return resultStep.uploadMetaData(
                uploadBatch.module,
                uploadBatch.pkgID,
                uploadBatch.itemCount,
                uploadBatch.metaDataCount,
                sendRequestResult.list,
                callBack
            ).error
        }
        val applyApaceResult = applyStep.applySpace(
            uploadBatch.module,
            prepareRequestResult.requestID,
            sendRequestResult.list,
            sendRequestResult.cloudFileExists,
            sendRequestResult.newFiles,
            callBack
        )
        val applyApaceRet = resolveResult(applyApaceResult)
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
        val fileUploadRet = resolveResult(fileUploadResult)
        if (fileUploadRet != BackupRestoreCode.CREATOR.success()) {
            return fileUploadRet
        }
        // With no successes, only the fail list's space is released and success is returned
        // without a metadata commit; the retry list is not read here.
        if (fileUploadResult.successList.isNullOrEmpty()) {
            spaceReleaser.releaseSpace(fileUploadResult.failList)
            return BackupRestoreCode.CREATOR.success()
        }
        // With at least one success, metadata covers successes only and failed files keep their
        // applied space; e.g. 3 uploaded and 1 failed commits 3 entries and releases nothing.
        return resultStep.uploadMetaData(
            uploadBatch.module,
            uploadBatch.pkgID,
            uploadBatch.itemCount,
            uploadBatch.metaDataCount,
            fileUploadResult.successList!!,
            callBack
        ).error
    }
}
