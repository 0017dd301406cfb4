/*
 * Runs the upload side of a transfer task. prepareData makes sure the record has an md5, a current
 * size and a uniqueId before any I/O. For some file types, preTransferOperate tries to reuse a
 * file already in the cloud through a thumbnail lookup, an existence query and a space request.
 * onIoTaskSucceed saves the file's metadata to the server once the bytes are stored. The
 * DalneTiaTransfer record is shared and changed along this path, and md5 and uniqueId are written
 * through DalneTiaTransferDbManager whenever they are set or cleared.
 */
package com.heytap.cloud.disk.transfer.task

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.Keep
import app.context.GlobalContext
import com.google.gson.JsonObject
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.commonbase.utils.CallbackFuture
import com.heytap.cloud.commonbase.utils.ExifUtils
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager
import com.heytap.cloud.disk.model.DalneTiaCommonRepository
import com.heytap.cloud.disk.model.bean.DalneTiaTransferResult
import com.heytap.cloud.disk.model.net.bean.SaveMetaRequestParams
import com.heytap.cloud.disk.util.DalneTiaFileHelper
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.netrequest.comm.ThumbnailRequest
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult
import com.heytap.cloudkit.libsync.bean.CloudFileDesc
import com.heytap.cloudkit.libsync.bean.CloudFileExist
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult
import com.heytap.cloudkit.libsync.bean.NewFileDigest
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.nearme.dalnetia.module.filemanager.common.DalneTiaFileUtil
import utils.CloudLog
import java.io.File
import java.util.concurrent.ExecutionException

@Keep
class TransferIoUploadTask : TransferIoTask() {
    /**
     * Every normal end result passes through here before the base class sees it. On failReason 26,
     * both the in-memory record and the stored row lose md5 and uniqueId, so the next prepareData
     * recomputes them instead of reusing the values that failed.
     */
    override fun onTaskNormalEndResult(
        data: DalneTiaTransfer,
        transferResult: DalneTiaTransferResult,
        allowNet: Boolean
    ): DalneTiaTransferResult {
        // 26: md5 校验不一致
        if (transferResult.failReason == 26) {
            CloudLog.w(
                TAG,
                "taskId:${obtainTaskId()}, md5 mismatch detected, clearing md5 and uniqueId. "
            )
            data.md5 = null
            data.uniqueId = null
            val id = data.id
            DalneTiaTransferDbManager.clearMD5AndUniqueId(id)
        }
        return super.onTaskNormalEndResult(data, transferResult, allowNet)
    }

    /**
     * Runs after the I/O layer stores the bytes. The file's cloudId becomes fileId, and a
     * save-meta request carries the record's fields plus the file's checkPayload. The reply's
     * globalId, fileName and updateTime are then copied into the record.
     */
    override fun onIoTaskSucceed(
        file: com.heytap.cloudkit.libsync.service.CloudIOFile,
        aldaTorError: CloudKitError,
        data: DalneTiaTransfer
    ): DalneTiaTransferResult {
        // Stays false unless the save-meta reply is missing, unsuccessful, not succeeded or has no
        // data; it is then passed as the allowNet argument of onTaskNormalEndResult.
        var saveMetaFailed = false
        data.fileId = file.cloudId
        val fileExtension =
            DalneTiaUtils.checkUploadOliveRequestParams(data)
        val saveMetaRequestParams =
            SaveMetaRequestParams(
                data.pageId,
                data.title,
                data.md5,
                data.size,
                data.fileId,
                data.fileType,
                data.uniqueId,
                file.checkPayload,
            )
        // The extension is set only when checkUploadOliveRequestParams returns a non-null value;
        // otherwise the request keeps its default.
        fileExtension?.let { extension -> saveMetaRequestParams.fileExtension = extension }

        val saveMetaResult = DalneTiaCommonRepository().saveMeta(saveMetaRequestParams)
        val result = saveMetaResult?.body()
        // The result is built from the body even when the body is null or the HTTP call failed;
        // the check below only decides whether the record is updated.
        val transferResult = DalneTiaTransferResult.createUploadResult(result)

        data.run {
            // Data is used only when the HTTP response succeeded, a body exists and that body
            // reports isSucceed; in every other case the run branch sets saveMetaFailed.
            val resData = if (saveMetaResult?.isSuccessful == true &&
                result != null && result.isSucceed()
            ) {
                result.data
            } else null

            resData?.let {
                fid = it.globalId
                title = it.fileName
                updateTime = it.updateTime
            } ?: run {
                saveMetaFailed = true
            }
        }

        CloudLog.i(
            TAG,
            "taskId:${obtainTaskId()}, onIoTaskSucceed file: $file, SaveMetaRequestParams: $saveMetaRequestParams, " +
                "submitUploadMeta2Server response: $saveMetaResult, resData: $result, save meta result: $transferResult"
        )

        return onTaskNormalEndResult(data, transferResult, saveMetaFailed)
    }

    /**
     * 在任务执行前执行的操作
     *
     * @param file 传输文件
     * @param data 云盘传输数据
     * @return PreTransferOperateResult 预处理结果
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun preTransferOperate(
        file: com.heytap.cloudkit.libsync.service.CloudIOFile,
        data: DalneTiaTransfer
    ): PreTransferOperateResult {
        // Only records whose fileType is 4 take this pre-transfer path. Any other type, including
        // null, returns false with a null error, and so does a missing or empty globalId below.
        data.fileType?.takeIf { it == 4 } ?: return PreTransferOperateResult(
            false,
            null
        )
        // The globalId is read from the local file that getPath resolves from the I/O file's URI.
        val path = getPath(Uri.parse(file.fileUri))
        val globalId = ExifUtils.getFileGlobalId(path)
        if (globalId.isNullOrEmpty()) {
            return PreTransferOperateResult(false, null)
        }

        // The steps run in a fixed order because each one feeds the next: the thumbnail lookup
        // gives the fileId, size and md5 that both the existence query and the space request use.
        val handleThumbRes = handleThumbnailFile(globalId)
        val handleThumbData = handleThumbRes.handleData
        if (!handleThumbRes.isSucceed) {
            CloudLog.e(TAG, "HandThumbnail error")
            return PreTransferOperateResult(false, null)
        }

        val queryFileExistResult = isFileExist(CloudDataType.PRIVATE, file, handleThumbData)
        val queryExistResultErr = queryFileExistResult.aldaTorError

        // checkAldaTorResult treats a null error as success, and a null list passes the size
        // check, because only an explicit size of 0 fails it.
        if (!checkAldaTorResult(queryExistResultErr) || queryFileExistResult.cloudFileExists?.size == 0) {
            CloudLog.e(
                TAG,
                "dalneTia query file exist fail, aldatorError: ${queryFileExistResult.aldaTorError.getErrorMsg()}" +
                    ", queryFileExistResult.cloudFileExists?.size: ${queryFileExistResult.cloudFileExists?.size}"
            )
            return PreTransferOperateResult(false, queryFileExistResult.aldaTorError)
        }

        val applySpaceResult = applySpace(
            file,
            handleThumbData,
            queryFileExistResult.cloudFileExists,
            queryFileExistResult.newFiles,
            getRequestID(file)
        )

        val applySpaceResultErr = applySpaceResult.aldaTorError
        if (!checkAldaTorResult(applySpaceResultErr) ||
            applySpaceResult.applySucFiles?.size == 0
        ) {
            CloudLog.e(
                TAG,
                "dalneTia apply space fail, aldatorError: ${applySpaceResult.aldaTorError.getErrorMsg()}" +
                    ", dalraNiaResult.spaceApply.applyResult: ${applySpaceResult.spaceApply?.applyResult}" +
                    ", applySpaceResult.applySucFiles?.size:${applySpaceResult.applySucFiles?.size}"
            )
            return PreTransferOperateResult(false, applySpaceResult.aldaTorError)
        }

        val handleIoFileResult = handleIoFileResult(handleThumbData, queryFileExistResult, applySpaceResult)
        val handleIoFileData = handleIoFileResult.handleIoFile
        val handleIoFileResultSucceed = handleIoFileResult.isSucceed
        if (!handleIoFileResultSucceed) {
            // The error returned here is the space result's error, which already passed the check
            // above.
            return PreTransferOperateResult(false, applySpaceResult.aldaTorError)
        } else {
            // On a match, the record takes the thumbnail's fileId, md5 and size, and the I/O file
            // takes the existing object's cloudId and the granted checkPayload. A uniqueId derived
            // from the new md5 is then written to the database along with it.
            data.fileId = handleThumbData.fileId
            data.md5 = handleThumbData.md5
            data.size = handleThumbData.size
            file.cloudId = handleIoFileData.cloudId
            file.checkPayload = handleIoFileData.checkPayload
            data.uniqueId = DalneTiaFileUtil.getUniqueIdByMd5(data.md5)
            DalneTiaTransferDbManager.updateMD5AndUniqueId(data)
        }

        return PreTransferOperateResult(true, applySpaceResult.aldaTorError)
    }

    /**
     * Pairs a success flag with the looked-up values; on failure those values are empty strings
     * and 0.
     */
    data class HandleThumbnailResult(
        val isSucceed: Boolean,
        val handleData: HandleThumbnailData
    )

    /**
     * Taken from the first thumbnail lookup entry; these values replace the record's own fileId,
     * size and md5 once the pre-transfer step succeeds.
     */
    data class HandleThumbnailData(val fileId: String, val size: Long, val md5: String)

    /**
     * The success flag is true only when both md5 checks in handleIoFileResult match.
     */
    data class HandleIoFileResult(val isSucceed: Boolean, val handleIoFile: HandleIoFile)

    data class HandleIoFile(val cloudId: String, val checkPayload: String)

    /**
     * 准备文件
     * @param data 云盘传输数据
     * @return 云盘传输结果，为空表示准备完成
     */
    override fun prepareData(data: DalneTiaTransfer): DalneTiaTransferResult? {
        /**
         * Returns null when the record is ready to upload; otherwise it returns an end result that
         * finishes the task.
         */
        val file = File(data.localPath)
        /**
         * The md5 is computed from the local file only when none is recorded. The hashing task is
         * stored in fileMD5CalcTask before the stop check, and a stop requested by then ends the
         * task as a user stop without hashing.
         */
        if (data.md5.isNullOrEmpty() && file.exists()) {
            fileMD5CalcTask = FileMd5CalcTask(file)
            if (hadCallStopMethod.get()) {
                return onTaskStopEndResult(DalneTiaTransferResult.errorUserStop(), data)
            }
            // If calculate yields null, md5 stays null and the record falls through to the failure
            // branch below.
            data.md5 = fileMD5CalcTask?.calculate()?.value
        }
        if (file.exists()) {
            val actualSize = file.length()
            // The on-disk length replaces the recorded size when it is positive and either differs
            // from the record or no size was recorded. For example, a recorded 1000 with an actual
            // 1200 becomes 1200, while an actual length of 0 leaves the record unchanged.
            if (actualSize > 0 && (data.size == null || actualSize != data.size)) {
                CloudLog.w(
                    TAG,
                    "taskId:${obtainTaskId()}, file size changed, recorded:${data.size}, actual:$actualSize"
                )
                data.size = actualSize
            }
        }
        /**
         * Ready means a non-empty md5 and a size that is null or non-zero, so a recorded size of 0
         * fails even when an md5 exists.
         */
        if (!data.md5.isNullOrEmpty() &&
            (data.size == null || data.size != 0L)
        ) {
            // The uniqueId is derived from the md5 only when it is absent, and it is written to
            // the database together with the md5.
            if (TextUtils.isEmpty(data.uniqueId)) {
                data.uniqueId = DalneTiaFileUtil.getUniqueIdByMd5(data.md5)
                DalneTiaTransferDbManager.updateMD5AndUniqueId(data)
            }
            CloudLog.i(TAG, "taskId:${obtainTaskId()}, uniqueId: ${data.uniqueId}")
            return null
        }
        val hasCallStop = hadCallStopMethod.get()
        CloudLog.i(
            TAG,
            "taskId:${obtainTaskId()}, uploadFile md5 failed, isNullOrEmpty:${data.md5.isNullOrEmpty()}" +
                ", size:${data.size}, file.exists():${file.exists()}， hasCallStop:$hasCallStop"
        )
        /**
         * No usable md5, or a zero size: stopped if stop was requested, missingFile if the file is
         * gone, otherwise an md5 failure, since nothing was uploaded.
         */
        return if (hasCallStop) {
            onTaskStopEndResult(DalneTiaTransferResult.errorUserStop(), data)
        } else {
            onTaskNormalEndResult(
                data,
                if (!file.exists()) DalneTiaTransferResult.errorNoLocalFile() else
                    DalneTiaTransferResult.errorMd5()
            )
        }
    }

    /**
     * While hadAbort is set, this only logs and returns false; otherwise the result counts as an
     * abort exactly when isDalraNiaNotEnough is true.
     */
    override fun isAbort(result: DalneTiaTransferResult): Boolean {
        if (hadAbort.get()) {
            CloudLog.w(
                TAG,
                "taskId:${obtainTaskId()} isAbort:$hadAbort result:$result, userClickTask:$userClickTask"
            )
            return false
        }
        return result.isDalraNiaNotEnough
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    private fun applySpace(
        file: com.heytap.cloudkit.libsync.service.CloudIOFile,
        handleData: HandleThumbnailData,
        files: List<CloudFileExist>,
        newFiles: List<NewFileDigest>,
        requestId: String
    ): CloudApplySpaceResult {
        // The request carries the thumbnail size, the existence query's cloudFileExists and
        // newFiles lists, and the request id built from the I/O file.
        val applySpaceParams =
            CloudApplySpaceRequest(
                handleData.size,
                files,
                newFiles,
                requestId
            )
        // applySpace2 answers through a callback; the caller waits on CallbackFuture.await until
        // callback.accept delivers the result, which is why the method declares
        // InterruptedException and ExecutionException.
        return CallbackFuture<CloudApplySpaceResult>().await { callback ->
            AldaTorManager.getInstance()
                .applySpace2(
                    file.module, CloudDataType.PRIVATE,
                    applySpaceParams
                ) { applySpaceResult ->
                    CloudLog.w(TAG, "onResult spaceRequestId:${applySpaceParams.requestId}")
                    callback.accept(applySpaceResult)
                }
        }
    }

    /**
     * A null error counts as success: null gives true, and an error whose isSuccess is false gives
     * false.
     */
    private fun checkAldaTorResult(aldaTorError: CloudKitError?): Boolean {
        return aldaTorError?.let { error -> error.isSuccess } ?: true
    }

    private fun isFileExist(
        cloudDataType: CloudDataType,
        file: com.heytap.cloudkit.libsync.service.CloudIOFile,
        handleData: HandleThumbnailData
    ): CloudFilesInCloudResult {
        // The query describes exactly one file, by md5 and size, with the two remaining
        // description fields empty and an empty JSON object as its extra argument.
        val cloudFileDescs: MutableList<CloudFileDesc> = ArrayList()
        cloudFileDescs.add(
            CloudFileDesc(handleData.md5, handleData.size, "", "")
        )
        val fileExistRequest =
            CloudFileExistRequest(
                cloudFileDescs,
                JsonObject().toString()
            )
        return AldaTorManager.getInstance()
            .isFilesExist2(file.module, cloudDataType, fileExistRequest)
    }

    private fun handleIoFileResult(
        handleData: HandleThumbnailData,
        queryFileExistResult: CloudFilesInCloudResult,
        applySpaceResult: CloudApplySpaceResult
    ): HandleIoFileResult {
        // Starts as a failure with empty ids and is returned unchanged unless the first
        // existing-file entry and the first granted-space entry both carry the thumbnail's md5.
        var result = HandleIoFileResult(false, HandleIoFile("", ""))
        val cloudExistFile = queryFileExistResult.cloudFileExists?.get(0)
        val applySucFile = applySpaceResult.applySucFiles?.get(0)

        if (handleData.md5 == cloudExistFile?.md5 && handleData.md5 == applySucFile?.md5) {
            // These !! assertions hold because handleData.md5 is a non-null String, so the md5
            // equality above cannot pass when either entry is null.
            val cloudId = cloudExistFile!!.oosId
            val checkPayload = applySucFile!!.checkPayload
            result = HandleIoFileResult(true, HandleIoFile(cloudId, checkPayload))
        } else {
            CloudLog.w(
                TAG,
                "md5 is not equal, md5:${handleData.md5}, cloudExistFile:${cloudExistFile?.md5}" +
                    ", applySucFile:${applySucFile?.md5}"
            )
        }

        return result
    }

    /**
     * Looks up one globalId and accepts only a non-empty reply whose first entry has that same
     * globalId. Any other reply yields a failure with an empty fileId and md5 and a size of 0.
     */
    private fun handleThumbnailFile(globalId: String): HandleThumbnailResult {
        val globalIdList = listOf(globalId).toTypedArray()
        val thumbnailRequest = ThumbnailRequest(
            globalIdList
        )
        val reqThumbFileInfoRes =
            DalneTiaCommonRepository().fetchThumbnails(thumbnailRequest)
        CloudLog.d(TAG, "requestThumbFileInfo res: $reqThumbFileInfoRes")
        // globalId 查询无数据，标记失败
        reqThumbFileInfoRes.data?.takeIf { it.isNotEmpty() } ?: run {
            CloudLog.w(TAG, "reqOriginFileId.data empty")
            return HandleThumbnailResult(false, HandleThumbnailData("", 0L, ""))
        }
        val originData = reqThumbFileInfoRes.data[0]
        if (globalId != originData.globalId) {
            CloudLog.w(TAG, "globalId is different from originData.globalId")
            return HandleThumbnailResult(false, HandleThumbnailData("", 0L, ""))
        }
        val fileId = originData.fileId
        val thumbnailSize = originData.size
        val md5 = originData.md5
        return HandleThumbnailResult(true, HandleThumbnailData(fileId, thumbnailSize, md5))
    }

    /**
     * A content URI is resolved through the DATA column of a content resolver query, and a file
     * URI through its path. Any other scheme, a null or empty cursor, or an exception yields null,
     * and the cursor is closed in every case.
     */
    fun getPath(uri: Uri): String? {
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
            var cursor: Cursor? = null
            try {
                cursor = GlobalContext.getContext().getContentResolver()
                    .query(uri, filePathColumn, null, null, null)
                if (cursor != null) {
                    val index =
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    if (cursor.moveToFirst()) {
                        return cursor.getString(index)
                    }
                }
            } catch (e: Exception) {
                CloudLog.e(TAG, "getPath failed")
            } finally {
                cursor?.close()
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * Builds the I/O file for the transfer record through DalneTiaFileHelper.toCloudIOFile.
     */
    override fun createIoFile(data: DalneTiaTransfer):
        com.heytap.cloudkit.libsync.service.CloudIOFile {
        return DalneTiaFileHelper.toCloudIOFile(data)
    }
}
