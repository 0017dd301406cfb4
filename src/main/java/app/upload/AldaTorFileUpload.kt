/*
 * Uploads backup files to cloud storage through AldaTorManager for one AldaTorModule, in two
 * stages: reserving space for a file list, then transferring the files and waiting for them.
 * createSyncTask sorts file metadata into files the cloud already knows and new files, sums the
 * sizes that need space, blocks until the apply-space callback arrives, and maps the answer to a
 * BackupRestoreCode. runBackup starts one transfer per file, each with a FileUploadListener that
 * shares a batch code holder and a latch sized to the list, then blocks until every file has
 * counted down. The volatile status field is reset by runBackup, set by cancel and pause, and read
 * by createSyncTask to report a stop code. Files that fail the local checks count down at once, so
 * the latch can reach zero even when no transfer starts.
 */
package app.upload

import android.net.Uri
import com.cloud.base.commonsdk.backup.core.AbortCountDownLatch
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.commonbase.utils.CallbackFuture
import com.heytap.cloud.commonbase.utils.Md5Utils
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult
import com.heytap.cloudkit.libsync.bean.CloudFileExist
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult
import com.heytap.cloudkit.libsync.bean.NewFileDigest
import com.heytap.cloudkit.libsync.io.CloudIOFileListener
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import backup.repository.CloudSyncTask
import backup.repository.CloudFileListener
import backup.upload.FileListApplySpaceEndData
import backup.upload.FileUploadData
import backup.upload.FileUploadWrapperBean
import backup.upload.PkgTaskIds
import backup.upload.exist.FileExistRequestBuilder
import utils.CloudLog
import thread.ThreadUtils
import java.io.File
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Class of cloud file upload
 */
class AldaTorFileUpload(aldaTorModule: AldaTorModule) : CloudSyncTask {
    /**
     * Its moduleName is passed to every AldaTorManager call here, and FileUploadListener reads it
     * to stop the module's transfers after the first pause or failed result.
     */
    val module: AldaTorModule = aldaTorModule

    @Volatile
    private var status: BackupRestoreCode = BackupRestoreCode.success()

    /**
     * This blocks the calling thread until AldaTor delivers the apply-space callback.
     */
    private fun awaitApplySpace(request: CloudApplySpaceRequest): CloudApplySpaceResult {
        // The lambda receives the callback that requestApplySpace hands to AldaTor, and the result
        // later passed to its accept method is what this call returns.
        return CallbackFuture<CloudApplySpaceResult>().await { cb -> requestApplySpace(request, cb) }
    }

    private fun requestApplySpace(
        request: CloudApplySpaceRequest,
        callback: CallbackFuture.Callback2<CloudApplySpaceResult>
    ) {
        // The request goes out under the module name with CloudDataType.PRIVATE. The trailing
        // lambda is AldaTor's result callback, and through onApplySpaceResult it ends the wait in
        // awaitApplySpace.
        AldaTorManager.getInstance().applySpace2(module.moduleName, CloudDataType.PRIVATE, request) {
            onApplySpaceResult(request, callback, it)
        }
    }

    /**
     * Logs the request id and forwards the result unchanged. No error check happens here;
     * createSyncTask inspects the result after the wait returns.
     */
    private fun onApplySpaceResult(
        request: CloudApplySpaceRequest,
        callback: CallbackFuture.Callback2<CloudApplySpaceResult>,
        result: CloudApplySpaceResult
    ) {
        CloudLog.warn(TAG, "onResult spaceRequestId:${request.requestId}")
        callback.accept(result)
    }

    /**
     * Builds one JSON report that sets the input metadata (i_ keys) beside what AldaTor returned
     * (o_ keys) and the error fields, then sends it as a CLOUD_FILE_UPLOAD_DETAIL track with the
     * final code. A null cloudFile or error puts null values under those keys.
     */
    private fun logUploadDetail(
        fileParam: FileMetaBean,
        fileUri: Uri?,
        cloudFile: CloudIOFile?,
        aldaTorError: CloudKitError?,
        code: BackupRestoreCode
    ) {
        val json = JSONObject()
        json.put("i_module", fileParam.getSubModule())
        json.put("i_fileMd5", fileParam.getFileMD5())
        json.put("i_spaceId", fileParam.getSpaceId())
        json.put("i_filePath", fileParam.getFilePath())
        json.put("i_fileUri", fileUri.toString())
        json.put("i_fileSize", fileParam.getFileSize())
        json.put("o_module", cloudFile?.getModule())
        json.put("o_fileMd5", cloudFile?.getMd5())
        json.put("o_fileUri", cloudFile?.getFileUri())
        json.put("o_zone", cloudFile?.getZone())
        json.put("o_fileSize", cloudFile?.getFileSize())
        json.put("o_ocloudId", cloudFile?.getCloudId())
        json.put("o_spaceId", cloudFile?.getSpaceId())
        json.put("o_checkPayload", cloudFile?.getCheckPayload())

        json.put("aldaTorError", aldaTorError?.bizErrorCode)
        json.put("bizSubErrorCode", aldaTorError?.bizSubErrorCode)
        json.put("innerErrorCode", aldaTorError?.innerErrorCode)
        json.put("subServerErrorCode", aldaTorError?.subServerErrorCode)
        json.put("errorMsg", aldaTorError?.errorMsg)

        // A sub server error of 412 or the READ_FILE_SIZE inner error makes the report re-read the
        // local file, so its current MD5, size and modify time (c_ keys) appear next to the stored
        // ones. A missing file is marked with c_fileExist false. Hashing reads the whole file,
        // which happens on the executor thread that runs finishUpload.
        if (aldaTorError != null && (aldaTorError.subServerErrorCode == 412 || CloudKitError.READ_FILE_SIZE.innerErrorCode == aldaTorError.innerErrorCode)) {
            json.put("i_fileModifyTime", fileParam.getModifyTime())
            val currentCloudFile = File(fileParam.getFilePath())
            if (currentCloudFile.exists()) {
                json.put("c_fileMd5", Md5Utils.md5OfFile(currentCloudFile))
                json.put("c_fileSize", currentCloudFile.length())
                json.put("c_fileModifyTime", currentCloudFile.lastModified())
            } else {
                json.put("c_fileExist", false)
            }
        }
        BackupRestoreDevTrack.reportTrack(BackupRestoreDevTrack.Type.CLOUD_FILE_UPLOAD_DETAIL, code, json.toString())
        BackupRestoreLog.debug(
            TAG,
            "uploadFile onFinish fileID: ${cloudFile?.getCloudId()}, spaceId: ${cloudFile?.getSpaceId()}, "
                + "checkPayload: ${cloudFile?.getCheckPayload()}, fileMD5: "
                + "${cloudFile?.getMd5()}, fileSize: ${cloudFile?.getFileSize()}, code: $code, aldaTorError: $aldaTorError"
        )
    }

    /**
     * Each FileMetaBean's fileUniqueId picks its path. If it is found in cloudExistFiles, its size
     * is counted and the entry is added to needApplyList only when isNeedApplySpace is true.
     * Otherwise it is always counted and becomes a NewFileDigest. Example: files of 10, 20 and 30
     * bytes, where the first exists and needs no space, the second exists and needs space, and the
     * third is new. That gives needSpace 50, one entry in needApplyList and one in newFileList.
     * associateBy keeps the last entry for a repeated id. The calling thread blocks until AldaTor
     * answers.
     */
    @Suppress("LongParameterList")
    override fun createSyncTask(
        moduleName: String,
        fileMetaList: List<FileMetaBean>,
        cloudExistFiles: List<CloudFileExist>,
        newFiles: List<NewFileDigest>,
        requestID: String
    ): FileListApplySpaceEndData {
        val needApplyList: MutableList<CloudFileExist> = ArrayList()
        val fileExistMap = cloudExistFiles.associateBy { it.fileUniqueId }
        val newFileMap = newFiles.associateBy { it.fileUniqueId }
        val newFileList = ArrayList<NewFileDigest>()
        var needSpace = 0L
        fileMetaList.forEach {
            if (fileExistMap.containsKey(it.getFileUniqueId())) {
                fileExistMap[it.getFileUniqueId()]?.apply {
                    BackupRestoreLog.debug(TAG, "applySpace exitFile filePath:${it.getFilePath()},fileUniqueId:${it.getFileUniqueId()},uploadTrans=${this.transparent},fileId=${this.oosId}")
                    if (this.isNeedApplySpace()) {
                        // The size added comes from the local metadata, not from the cloud entry.
                        needSpace = needSpace + it.fileSize
                        needApplyList.add(this)
                        if (this.transparent.isNullOrEmpty()) {
                            BackupRestoreLog.error(TAG, "exitFile md5:${this.md5}, size:${this.size} transparent is empty")
                        }
                    }
                }
            } else {
                needSpace = needSpace + it.fileSize
                // The transparent value is taken from the matching newFiles entry, or is empty
                // when none matches. It is logged as an error only when the local metadata had an
                // upload transparent but nothing came back for it.
                val uploadTransparent = newFileMap[it.getFileUniqueId()]?.transparent ?: ""
                if (!it.getUploadIOTransparent().isNullOrEmpty() && uploadTransparent.isEmpty()) {
                    BackupRestoreLog.error(TAG, "newFile md5:${it.getFileMD5()},  transparent is empty error")
                }
                newFileList.add(NewFileDigest(it.getFileMD5(), it.fileSize, uploadTransparent, it.getFileUniqueId()))
                BackupRestoreLog.debug(TAG, "applySpace newFileList fileUniqueId:${it.getFileUniqueId()},filePath=${it.getFilePath()},uploadTrans=${uploadTransparent},fileSize=${it.fileSize},fileMd5=${it.getFileMD5()},modifyTime=${it.getModifyTime()}")

            }
        }
        BackupRestoreLog.debug(
            TAG,
            "requestId: $requestID, exist: ${cloudExistFiles.size}, needApply: ${needApplyList.size}, "
                + "needSpaceCount: $needSpace, newFile need upload$newFileList"
        )
        val request = CloudApplySpaceRequest(needSpace, needApplyList, newFileList, requestID)
        val result = awaitApplySpace(request)
        // The starting code is derived from the AldaTor error. The branches below either keep it
        // or replace it.
        var rst = BackupRestoreCode.fromAldaTorError(result.getAldaTorError())
        BackupRestoreLog.debug(TAG, "apply space requestID: $requestID, result: ${result.getSpaceApply()?.applyResult}, apply id:${result.getSpaceApply()?.applyId}")
        // Success needs no AldaTor error, an applyResult of true, a user route and a slice rule
        // id. A missing route is checked before a missing slice rule id.
        if (rst == BackupRestoreCode.success() && result.getSpaceApply()?.applyResult == true) {
            if (result.getUserRoute() != null) {
                if (result.getVelviVikId() == null) {
                    rst = BackupRestoreCode.aldaTorApplySpaceSliceRuleidEmptyFailed()
                }
            } else {
                rst = BackupRestoreCode.aldaTorApplySpaceUserRouteEmptyFailed()
            }
        } else if (status.isStopCode()) {
            rst = status
        } else if (result.getSpaceApply()?.applyResult == false) {
            rst = BackupRestoreCode.noServerSpaceFromApply()
        } else {
            // Pause and failed codes derived from the AldaTor error are kept as they are. Any
            // other code is replaced by a generic apply-space failure carrying the AldaTor sub
            // error.
            if (!rst.isPauseCode() && !rst.isFailedCode()) {
                rst = BackupRestoreCode.copyWithSubError(BackupRestoreCode.aldaTorApplySpaceFailed(), BackupRestoreCode.toSubError(result.getAldaTorError()))
            }
        }
        // The raw result is returned with the code so the caller can read the route, slice rule id
        // and apply data itself.
        return FileListApplySpaceEndData(rst, result)
    }

    override fun checkFile(spaceId: String?): Boolean {
        // A null or empty space id returns false without calling AldaTor.
        if (spaceId.isNullOrEmpty()) {
            return false
        }
        BackupRestoreLog.debug(TAG, "releaseSpace spaceId:$spaceId")
        // The non-empty id is released as a one-element list under CloudDataType.PRIVATE, and
        // AldaTor's Boolean is returned as is.
        return AldaTorManager.getInstance().releaseSpace2(module.moduleName, CloudDataType.PRIVATE, listOf(spaceId))
    }

    /**
     * Returns the first pause or failed code recorded by a listener, or success, or a cancel code
     * if the wait is interrupted. Each bean either fails a local check and is reported right away,
     * or is passed to transferFile2 with its own FileUploadListener.
     */
    override fun runBackup(
        tag: String,
        pkgID: String,
        paramsList: List<FileUploadWrapperBean>,
        callBack: CloudFileListener
    ): BackupRestoreCode {
        BackupRestoreLog.debug(TAG, "uploadFileList begin tag: $tag, size: ${paramsList.size}")
        // Clears any stop code left by an earlier cancel or pause.
        status = BackupRestoreCode.success()
        // A mutable holder shared by every listener of this batch. Only the first pause or failed
        // code is stored in it.
        val batchCode = Ref.ObjectRef<BackupRestoreCode>()
        batchCode.element = BackupRestoreCode.success()
        // The count equals the number of beans. Every bean must lead to exactly one countDown,
        // either in the loop's early exits or in finishUpload, or await does not return.
        val latch = AbortCountDownLatch(paramsList.size)
        for (bean in paramsList) {
            val fileParam = bean.fileMetaBean
            val ignoreSpaceLogic = bean.ignoreSpaceLogic
            val currentFile = File(fileParam.getFilePath())
            // The file URI string is what AldaTor is given as the upload source, and
            // logUploadDetail reports this Uri.
            val fileUri = Uri.fromFile(currentFile)
            val dataType = bean.cloudDataType
            BackupRestoreLog.debug(
                TAG,
                "uploadFile : ${fileParam.getSubModule()}, ${fileParam.getFilePath()}, "
                    + "fileMd5: ${fileParam.getFileMD5()}, spaceId: ${fileParam.getSpaceId()}, "
                    + "fileSize: ${fileParam.getFileSize()}, currentFileSize: ${currentFile.length()}"
                    + ", aldaTorModule: ${module.moduleName}, ignoreSpace: $ignoreSpaceLogic, cloudDataType: ${dataType.getType()} "
                    + "${fileParam.getFileUniqueId()},${fileParam.getUploadIOTransparent()},${fileParam.getModifyTime()}"
            )
            val currentCloudFile = File(fileParam.getFilePath())
            // A missing local file is reported to the callback with fileNotExist and is never
            // transferred.
            if (!currentCloudFile.exists()) {
                val returnCode = BackupRestoreCode.fileNotExist()
                callBack.onComplete(FileUploadData(returnCode, fileParam))
                BackupRestoreDevTrack.trackLog(TAG, BackupRestoreDevTrack.Type.FILE_UPLOAD_FAILED, returnCode, "file not exist: ${fileParam.getFilePath()}")
                latch.countDown()
                continue
            }
            // An empty or null MD5 is reported the same way, because the upload file is created
            // from the MD5 string.
            if (fileParam.getFileMD5().isNullOrEmpty()) {
                val returnCode = BackupRestoreCode.fileMd5IsNull()
                BackupRestoreDevTrack.trackLog(TAG, BackupRestoreDevTrack.Type.FILE_UPLOAD_FAILED, returnCode, "file md5 is null: ${fileParam.getFilePath()}")
                callBack.onComplete(FileUploadData(returnCode, fileParam))
                latch.countDown()
                continue
            }
            val ioFile = CloudIOFile.createUploadFile(module.moduleName, "fullbackup", fileUri.toString(), fileParam.getFileMD5().toString())
            ioFile.setSpaceId(fileParam.getSpaceId())
            ioFile.setIgnoreSpaceLogic(ignoreSpaceLogic)
            // The route, velviVikId and server extra from the bean are set only when
            // ignoreSpaceLogic is 1. Otherwise only the space id from the metadata goes with the
            // file.
            if (ignoreSpaceLogic == 1) {
                ioFile.setUserRoute(bean.userRoute)
                ioFile.setVelviVikId(bean.velviVikId)
                ioFile.setServerExtra(bean.serverExtra)
            }

            // transferFile2 takes the listener, and the file's completion reaches this batch only
            // through that listener's onFinish, which runs on the ThreadUtils executor.
            AldaTorManager.getInstance().transferFile2(
                ioFile,
                dataType,
                FileUploadListener(callBack, fileParam, this, fileUri, bean, batchCode, latch)
            )
        }
        BackupRestoreLog.warn(TAG, "uploadFileList wait")
        try {
            // If the wait is interrupted, the interrupt flag is restored and a cancel code is
            // returned unless a pause or failed code was already recorded.
            latch.await()
        } catch (e: InterruptedException) {
            BackupRestoreLog.error(TAG, "countDownLatch ex: ${e.message}")
            Thread.currentThread().interrupt()
            if (batchCode.element == BackupRestoreCode.success()) {
                batchCode.element = BackupRestoreCode.returnByCancel()
            }
        }
        BackupRestoreLog.debug(TAG, "uploadFileList end batchCode: ${batchCode.element}, totalSize: ${paramsList.size}}")
        return batchCode.element
    }

    /**
     * Sets the cancel status and asks AldaTor to delete the module's transfers. batchCode and the
     * latch are not touched, so a running runBackup still waits for the listeners to count down.
     */
    override fun cancel() {
        BackupRestoreLog.debug(TAG, "cancel")
        status = BackupRestoreCode.returnByCancel()
        AldaTorManager.getInstance().deleteTransferFilesByModule2(module.moduleName)
    }

    override fun queryCloudFiles(
        moduleName: String,
        cloudDataType: CloudDataType,
        fileMetaList: List<FileMetaBean>,
        fastCheckExt: PkgTaskIds
    ): CloudFilesInCloudResult {
        // The moduleName parameter goes into the request, while the query itself uses
        // module.moduleName and the given cloudDataType.
        val fileExistRequest = FileExistRequestBuilder().buildRequest(moduleName, fileMetaList, fastCheckExt)
        BackupRestoreLog.debug(TAG, "isFilesExist aldaTorModule: ${module.moduleName}, cloudDataType: ${cloudDataType.getType()}, fileMetaList size: ${fileMetaList.size}")
        return AldaTorManager.getInstance().isFilesExist2(module.moduleName, cloudDataType, fileExistRequest)
    }

    override fun pause() {
        BackupRestoreLog.debug(TAG, "pause")
        // The status is set before the transfers are stopped, so a createSyncTask that fails
        // afterwards reports the pause code.
        status = BackupRestoreCode.returnByPause()
        AldaTorManager.getInstance().stopTransferFilesByModule2(module.moduleName, 1)
    }

    /**
     * One instance per started transfer. It carries the file's metadata and wrapper plus the
     * batch's shared code holder and latch, and it moves AldaTor's finish and progress callbacks
     * onto the ThreadUtils executor.
     */
    class FileUploadListener(
        private val cloudFileListener: CloudFileListener,
        private val fileParam: FileMetaBean,
        private val backupRestoreModule: AldaTorFileUpload,
        private val fileUri: Uri,
        private val fileWrapper: FileUploadWrapperBean,
        private val batchCode: Ref.ObjectRef<BackupRestoreCode>,
        private val countDownLatch: AbortCountDownLatch
    ) : CloudIOFileListener {
        /**
         * Turns the AldaTor error into a code and reports the details. On success it checks the
         * size and copies the cloud id, check payload and space id into fileParam. It then
         * notifies the listener, records the first pause or failed code and counts down.
         */
        private fun finishUpload(
            aldaTorError: CloudKitError?,
            backupRestoreModule: AldaTorFileUpload,
            fileParam: FileMetaBean,
            fileUri: Uri,
            cloudFile: CloudIOFile?,
            fileWrapper: FileUploadWrapperBean,
            cloudFileListener: CloudFileListener,
            batchCode: Ref.ObjectRef<BackupRestoreCode>,
            countDownLatch: AbortCountDownLatch
        ) {
            var code: BackupRestoreCode = BackupRestoreCode.fromAldaTorError(aldaTorError)
            backupRestoreModule.logUploadDetail(fileParam, fileUri, cloudFile, aldaTorError, code)
            if (code == BackupRestoreCode.success()) {
                // A success is accepted when the returned size equals the metadata size, or
                // whenever ignoreCheckSizeWhenFinish is set. Example: metadata 1000 and returned
                // 1000 is accepted, while returned 998 with the flag off becomes a reupload code.
                if (cloudFile != null && fileParam.getFileSize() == cloudFile.getFileSize() || fileWrapper.ignoreCheckSizeWhenFinish) {
                    fileParam.setFileId(cloudFile?.getCloudId())
                    fileParam.setCheckPayload(cloudFile?.getCheckPayload())
                    // The space id is overwritten only when AldaTor returned a non-empty one.
                    // Otherwise fileParam keeps its earlier space id.
                    if (!cloudFile?.getSpaceId().isNullOrEmpty()) {
                        val spaceId: String? = cloudFile?.getSpaceId()
                        if (spaceId != null) {
                            fileParam.setSpaceId(spaceId)
                        }
                    }
                } else {
                    val file = File(fileParam.getFilePath())
                    // These defaults are what the track logs when the local file no longer exists.
                    var md5 = "null"
                    var fileSize = 0L
                    var modifyTime = 0L
                    if (file.exists()) {
                        md5 = Md5Utils.md5OfFile(file)
                        fileSize = file.length()
                        modifyTime = file.lastModified()
                    }
                    // A success from AldaTor is turned into a reupload code when the uploaded
                    // size differs from the expected size.
                    code = BackupRestoreCode.aldaTorFileSizeChangedNeedReupload()
                    BackupRestoreDevTrack.trackLog(
                        TAG,
                        BackupRestoreDevTrack.Type.UPLOAD_FILE_SIZE_NOT_MATCH_LOCAL_FILE_SIZE,
                        code,
                        "${fileParam.getFilePath()},${fileParam.getFileMD5()},${fileParam.getFileSize()},${fileParam.getModifyTime()},io fileSize:${cloudFile?.getFileSize()},"
                            + "${cloudFile?.getMd5()},reCalFileMd5=${md5},reCalFileSize=${fileSize},reModifyTime=${modifyTime}"
                    )
                }
            }
            // The listener hears every finished file, including successes and size mismatches,
            // before the batch code is considered.
            cloudFileListener.onComplete(FileUploadData(code, fileParam))
            // Only the first pause or failed code is kept, and the module's transfers are stopped
            // at that point. Later failures are still passed to onComplete but do not change the
            // batch code.
            if (batchCode.element == BackupRestoreCode.success() && (code.isPauseCode() || code.isFailedCode())) {
                batchCode.element = code
                BackupRestoreLog.debug(TAG, "set batchCode : ${batchCode.element}")
                AldaTorManager.getInstance().stopTransferFilesByModule2(
                    backupRestoreModule.module.moduleName,
                    1
                )
            }
            // The countdown comes last, so batchCode is already written when the final countdown
            // lets runBackup return it.
            countDownLatch.countDown()
            val finishCount: Long = countDownLatch.getCount()
            BackupRestoreLog.info(TAG, "uploadFile countDownLatch count : ${finishCount.toInt()}")
        }

        private fun reportProgress(cloudFileListener: CloudFileListener, progress: Double, fileParam: FileMetaBean) {
            cloudFileListener.onProgress(progress, fileParam)
        }

        /**
         * The result is handed to a ThreadUtils executor, so the listener callbacks, the batchCode
         * update and the countdown all run there rather than on the AldaTor callback thread.
         */
        override fun onFinish(cloudFile: CloudIOFile?, cloudDataType: CloudDataType?, aldaTorError: CloudKitError?) {
            val executor = ThreadUtils.executor()
            executor.execute {
                finishUpload(
                    aldaTorError,
                    backupRestoreModule,
                    fileParam,
                    fileUri,
                    cloudFile,
                    fileWrapper,
                    cloudFileListener,
                    batchCode,
                    countDownLatch
                )
            }
        }

        /**
         * Progress goes through the same ThreadUtils executor as the finish results, not through
         * the AldaTor callback thread.
         */
        override fun onProgress(cloudFile: CloudIOFile?, cloudDataType: CloudDataType?, progress: Double) {
            val executor = ThreadUtils.executor()
            executor.execute { reportProgress(cloudFileListener, progress, fileParam) }
        }
    }

    companion object {
        /**
         * Used for every log and track entry here, including those from the nested
         * FileUploadListener.
         */
        private const val TAG = "AldaTorFileUploadImpl"
    }
}
