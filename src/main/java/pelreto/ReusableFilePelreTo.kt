/*
 * Pre-check, upload-file reset and fast check run in order on the batch's fileMetaList with the
 * shared CloudSyncTask, each checked through resolveResult. The split by cloud MD5 happens only
 * after fast check, since it reads fast check's cloudFileExists.
 */
package pelreto

import backup.prepare.BackupPreChecker
import backup.repository.CloudSyncTask
import backup.sync2.ApplySpaceHandler
import backup.sync2.ApplySpaceSync
import backup.sync2.FastCheckHandler
import backup.sync2.MetaDataUploader
import backup.upload.PkgTaskIds
import backup.upload.UploadBatchBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.FileResult
import com.heytap.cloudkit.libsync.service.CloudDataType
import filetrans.callback.CombinedFileCallback

/**
 * 只处理云端已存在的文件：云端不存在的文件标记为重试重置，
 * 已存在的文件直接申请空间并提交元数据，不再上传文件
 */
class ReusableFilePelreTo(fileUpload: CloudSyncTask) :
    PelreToBase<UploadBatchBean, CombinedFileCallback>(fileUpload) {
    override val tag = "ReusableFilePelreToImpl"
    private val requestBuilder = BackupPreChecker()
    private val metaChecker = ApplySpaceSync()
    private val uploadStep = FastCheckHandler(fileUpload)
    private val applyStep = ApplySpaceHandler(fileUpload)
    private val resultStep = MetaDataUploader()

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
        // When fast check reports nothing to do, metadata for its returned list is committed and
        // the MD5 split is skipped.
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
        // The split is by MD5 value, not by path. For example, 4 local files of which 3 match an
        // MD5 in cloudFileExists give lists of 3 and 1, and two local files sharing a matching MD5
        // both land in the first list.
        val existMd5List = sendRequestResult.cloudFileExists.map { it.md5 }
        val (existAndSuccessList, nonExistOrFailList) = uploadBatch.fileMetaList.partition {
            it.fileMD5 in existMd5List
        }
        BackupRestoreLog.d(
            tag,
            "existAndSuccessList size=${existAndSuccessList.size},nonExistOrFailList size=${nonExistOrFailList.size}"
        )
        nonExistOrFailList.forEach {
            BackupRestoreLog.d(
                tag,
                "fileMd5=${it.fileMD5},filePath=${it.filePath},fileSize=${it.fileSize} cloud not exist, reset"
            )
            // RetryAndReset is reported before space is applied, so these files stay reported even
            // if the space step then fails or the run is canceled.
            callBack.onFileResult(it, FileResult.RetryAndReset)
        }
        // 只为云端已存在的文件申请空间，新文件列表传空
        val applyApaceRet = resolveResult(
            applyStep.applySpace(
                uploadBatch.module,
                prepareRequestResult.requestID,
                existAndSuccessList.toMutableList(),
                sendRequestResult.cloudFileExists,
                mutableListOf(),
                callBack
            )
        )
        if (applyApaceRet != BackupRestoreCode.CREATOR.success()) {
            return applyApaceRet
        }
        // Metadata covers only the matched files, while itemCount and metaDataCount come from the
        // whole batch. With no matches, both the space step and the commit still run on an empty
        // list.
        return resultStep.uploadMetaData(
            uploadBatch.module,
            uploadBatch.pkgID,
            uploadBatch.itemCount,
            uploadBatch.metaDataCount,
            existAndSuccessList,
            callBack
        ).error
    }
}
