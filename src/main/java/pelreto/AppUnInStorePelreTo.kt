/*
 * Uploads a batch of app files in full: pre-check, upload-file reset, fast check, space
 * application, file upload and metadata commit. Each step's code goes through resolveResult, so a
 * failed step or an earlier pause or cancel ends the run. After the upload the batch is treated as
 * one unit: any retry or failure marks every file and frees the failed and retried space, and an
 * empty success list fails every file and frees all applied space. Metadata is committed only when
 * there are successes and no retry or failure.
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
import backup.upload.ApplySpaceResult
import backup.upload.FileUploadBatchInfo
import backup.upload.FileUploadResult
import backup.upload.PkgTaskIds
import backup.upload.PreCheckResult
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.FileResult
import com.heytap.cloudkit.libsync.service.CloudDataType
import filetrans.callback.CombinedFileCallback

class AppUnInStorePelreTo constructor(
    fileUpload: CloudSyncTask
) : PelreToBase<FileUploadBatchInfo, CombinedFileCallback>(fileUpload) {
    override val tag = "AppUnInStorePelreToImpl"

    private val requestBuilder = BackupPreChecker()
    private val metaChecker = ApplySpaceSync()
    private val uploadStep = FastCheckHandler(fileUpload)
    private val applyStep = ApplySpaceHandler(fileUpload)
    private val finishStep = FileUploadHandler(fileUpload)
    private val resultStep = MetaDataUploader()
    private val spaceReleaser = ReleaseSpaceUploader(fileUpload)

    /**
     * Passes pre-check a new list holding the batch's FileMetaBean objects, so that call gets its
     * own list while the beans themselves stay shared.
     */
    private fun buildRequest(data: FileUploadBatchInfo): PreCheckResult {
        val fileMetaBeanList: MutableList<FileMetaBean> = ArrayList()
        fileMetaBeanList.addAll(data.fileMetaBeanList)
        return requestBuilder.preCheck(data.module, fileMetaBeanList)
    }

    /**
     * Only the pre-check happens here; its result is handed on because the space application needs
     * its requestID.
     */
    override fun map(uploadBatch: FileUploadBatchInfo, callBack: CombinedFileCallback): BackupRestoreCode {
        val requestResult = buildRequest(uploadBatch)
        val requestRet = resolveResult(requestResult)
        if (requestRet != BackupRestoreCode.CREATOR.success()) {
            return requestRet
        }
        return uploadInStore(uploadBatch, requestResult, callBack)
    }

    private fun uploadInStore(
        data: FileUploadBatchInfo,
        requestResult: PreCheckResult,
        callBack: CombinedFileCallback
    ): BackupRestoreCode {
        // Another fresh copy of the batch list is used for the reset and fast check, while the
        // markAll helpers below still walk data.fileMetaBeanList itself.
        val fileMetaBeanList: MutableList<FileMetaBean> = ArrayList()
        fileMetaBeanList.addAll(data.fileMetaBeanList)
        val metaDataRet: BackupRestoreCode = resolveResult(metaChecker.resetUploadFiles(fileMetaBeanList))
        if (BackupRestoreCode.CREATOR.success() != metaDataRet) {
            return metaDataRet
        }
        val sendRequestResult = uploadStep.fastCheck(
            data.module,
            CloudDataType.PRIVATE,
            fileMetaBeanList,
            PkgTaskIds(data.pkgId, data.pkgTaskId, data.moduleTaskId),
            callBack
        )
        val sendRequestRet = resolveResult(sendRequestResult)
        if (sendRequestRet != BackupRestoreCode.CREATOR.success()) {
            return sendRequestRet
        }
        // When fast check reports nothing to apply space for or upload, metadata is committed for
        // the list fast check returned, and no space is applied or released.
        if (sendRequestResult.isNoNeedApplySpaceAndUpload) {
            return resultStep.uploadMetaData(
                data.module,
                data.pkgId,
                data.itemCount,
                data.metaDataCount,
                sendRequestResult.list,
                callBack
            ).error
        }
        val applyApaceResult: ApplySpaceResult = applyStep.applySpace(
            data.module,
            requestResult.requestID,
            sendRequestResult.list,
            sendRequestResult.cloudFileExists,
            sendRequestResult.newFiles,
            callBack
        )
        val applyApaceRet = resolveResult(applyApaceResult)
        if (applyApaceRet != BackupRestoreCode.CREATOR.success()) {
            return applyApaceRet
        }
        BackupRestoreLog.d(
            tag,
            "apply space size:" + sendRequestResult.list.size +
                ",apply space success list:" + applyApaceResult.successList +
                ",apply space needUploadList:" + applyApaceResult.needUploadList
        )
        val fileUploadResult = finishStep.upload(
            data.module,
            data.pkgId,
            applyApaceResult.successList,
            applyApaceResult.needUploadList,
            callBack
        )
        val fileUploadRet = resolveResult(fileUploadResult)
        if (fileUploadRet != BackupRestoreCode.CREATOR.success()) {
            return fileUploadRet
        }
        BackupRestoreLog.d(
            tag,
            "fileUpload failList size : ${fileUploadResult.failList?.size}," +
                " successList size: ${fileUploadResult.successList?.size}," +
                " retryList size: ${fileUploadResult.retryList?.size}"
        )

        // Retry is checked before fail. Any retry marks the whole batch RetryAndReset, including
        // uploaded files, and frees the space of the retry and failed files. Example: 5 files with 1 retry and
        // 4 successes gives 5 resets, 1 release and apkFileUploadFail.
        if (!fileUploadResult.retryList.isNullOrEmpty()) {
            BackupRestoreLog.d(tag, "has upload file need retry,set all retry release space")
            markAllRetry(data, callBack)
            releaseSpaceList(fileUploadResult)
            return BackupRestoreCode.CREATOR.apkFileUploadFail()
        }
        // Reached only with an empty or null retry list. Every file, including uploaded ones, is
        // reported Fail and the fail list's space is freed; e.g. 2 failed of 6 reports 6 Fail and
        // releases 2.
        if (!fileUploadResult.failList.isNullOrEmpty()) {
            BackupRestoreLog.d(tag, "has upload fail file,set all fail upload failed and release space ")
            markAllFail(data, callBack)
            releaseSpaceList(fileUploadResult)
            return BackupRestoreCode.CREATOR.apkFileUploadFail()
        }
        // No retry, no failure and no success: every file is reported Fail, all space applied by
        // applySpace is released, and thirdAppSuccessDataEmptyBeginMetadata is returned.
        if (fileUploadResult.successList.isNullOrEmpty()) {
            releaseAfterEmptySuccess(data, applyApaceResult, callBack)
            return BackupRestoreCode.CREATOR.thirdAppSuccessDataEmptyBeginMetadata()
        }
        // successList is non-null here, since the check above returned on null or empty.
        BackupRestoreLog.d(tag, "commit success file meta data size=" + fileUploadResult.successList!!.size)

        // Metadata is committed only for the files the upload reported as successful, with the
        // batch's itemCount and metaDataCount unchanged.
        val uploadResult = resultStep.uploadMetaData(
            data.module,
            data.pkgId,
            data.itemCount,
            data.metaDataCount,
            fileUploadResult.successList!!,
            callBack
        )
        return uploadResult.error
    }

    /**
     * Reports Fail for every file in the batch, whatever its own upload outcome was.
     */
    private fun markAllFail(
        data: FileUploadBatchInfo,
        callBack:
        CombinedFileCallback
    ) {
        for (fileMetaBean in data.fileMetaBeanList) {
            callBack.onFileResult(fileMetaBean, FileResult.Fail)
        }
    }

    /**
     * Stamps each bean's backupRestoreCode before the Fail callbacks, so the code is already set
     * when they run. It then frees space for everything applySpace returned: e.g. 2 beans in
     * successList and 3 in needUploadList give 5 released.
     */
    private fun releaseAfterEmptySuccess(
        data: FileUploadBatchInfo,
        applyApaceResult: ApplySpaceResult,
        callBack:
        CombinedFileCallback
    ) {
        BackupRestoreLog.d(tag, "execSuccessListEmptyAfterUploadFile")
        for (fileMetaBean in data.fileMetaBeanList) {
            fileMetaBean.backupRestoreCode = BackupRestoreCode.CREATOR.thirdAppSuccessDataEmptyBeginMetadata()
        }
        markAllFail(data, callBack)
        val arrayList: MutableList<FileMetaBean> = java.util.ArrayList()
        arrayList.addAll(applyApaceResult.successList)
        for (needUpload in applyApaceResult.needUploadList) {
            arrayList.add(needUpload.fileMetaBean)
        }
        spaceReleaser.releaseSpace(arrayList)
    }

    /**
     * Reports RetryAndReset for every file in the batch, uploaded ones included.
     */
    private fun markAllRetry(
        data: FileUploadBatchInfo,
        callBack:
        CombinedFileCallback
    ) {
        for (fileMetaBean in data.fileMetaBeanList) {
            callBack.onFileResult(fileMetaBean, FileResult.RetryAndReset)
        }
    }

    /**
     * Frees space for fail entries, then retry entries, skipping a null list; 1 failed and 2
     * retried give a list of 3. Successful files keep their space.
     */
    private fun releaseSpaceList(fileUploadResult: FileUploadResult) {
        val arrayList: MutableList<FileMetaBean> = java.util.ArrayList()
        fileUploadResult.failList?.let { arrayList.addAll(it) }
        fileUploadResult.retryList?.let { arrayList.addAll(it) }
        spaceReleaser.releaseSpace(arrayList)
        BackupRestoreLog.d(tag, "release space list size=" + arrayList.size)
    }
}
