/*
 * Runs a calendar data recovery from the cloud and hands the recovered data to the SDK. The server
 * is paged until a page marks itself final, and each page body is saved to a temp file. Each saved
 * page is then split into delete, syncdelete, add and update arrays, written through the agent's
 * writers, and offered to the SDK as file URIs with MD5s. The SDK's reply can be confirmed back to
 * the server. Errors travel in a shared InterceptResult, and the anchor is stored only when both
 * this side and the SDK report success.
 */
package com.cloud.module.calendar.interceptor

import android.content.Context
import android.net.Uri
import android.os.Bundle

import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.MetaDataNotifier
import app.sync.track.SyncTracker

import agent.param.ConfirmParameter
import agent.param.RecoveryParameter

import com.cloud.framework.agent.common.ResultProcessor
import com.cloud.framework.agent.common.SyncTempFileHelper
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.ActionStore
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.JsonPacketFactory
import com.cloud.framework.agent.common.data.PageInfo
import com.cloud.framework.agent.common.data.Response2
import com.cloud.framework.agent.common.data.ResponseParser
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.metadata.api.data.EncryptType
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.heytap.cloud.commonbase.utils.FileUtil
import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.google.gson.JsonElement
import com.heytap.cloud.sdk.utils.FileProviderUtils
import com.heytap.cloud.sdk.utils.JsonReaderHelper
import com.heytap.cloud.sdk.utils.MD5Utils
import com.heytap.cloud.storage.datastore.DatastoreHelper

import ipc.callbacks.Interceptor2

import network.HttpResponse

import java.io.File
import java.util.ArrayList

import kotlinx.coroutines.runBlocking

/**
 * 数据恢复拦截器
 */
class RecoveryInterceptor(
    val agent: BaseGalleryAgent,
    private val isConfirmRecovery: Boolean = true
) : Interceptor2 {

    companion object {
        private const val TAG = "RecoveryInterceptor"
    }

    /**
     * 拦截器主方法
     * @param chain Interceptor.Chain 拦截链
     * @return InterceptResult 拦截结果
     */
    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        // The first step clears temp files and state left by any earlier run, so leftover pages
        // are never mixed into this recovery.
        CloudLog.debug(TAG, "intercept ${agent.module} id ${agent.request.id} type ${agent.request.type}")
        // 清理上一次恢复遗留的数据
        SyncTempFileHelper.clearRecoveryData(GlobalContext.getContext(), agent.module)
        // 清理上一次恢复的状态
        resetRecoveryState()
        // Metadata code 20 is set before the network fetch and 21 right after it, whether the
        // fetch succeeded or not.
        MetaDataNotifier.setMetaDataCode(GlobalContext.getContext(), agent.module, 20)
        val result = InterceptResult()
        // These are declared outside the try so the finally block can read them; if an exception
        // escapes, succeed is still false and the end handler reports failure.
        var response: Response2<*>? = null
        var resultData: Bundle? = null
        var succeed = false
        val recoveryWriteFiles = ArrayList<String>()
        try {
            // 执行恢复请求
            response = fetchRecoveryPages(recoveryWriteFiles, result)
            MetaDataNotifier.setMetaDataCode(GlobalContext.getContext(), agent.module, 21)
            // 恢复数据给SDK
            if (response != null && result.isSuccess()) {
                resultData = sendRecoveryData(recoveryWriteFiles, result)
            }
            // 删除恢复数据写入文件
            deleteRecoveryFiles()
            // 成功失败都通知
            if (resultData == null) {
                succeed = false
                return result
            }
            // An empty reply, a service-disconnected marker, or confirmation turned off all count
            // as success without a server confirm round.
            if (resultData.isEmpty || resultData.containsKey("key_service_disconnected")
                || !isConfirmRecovery
            ) {
                // 是否请求成功需要根据SDK回调来决定，不需要给云端确认
                succeed = true
            } else {
                // The confirm uses the add, update and delete files the SDK reports in resultData,
                // and those files are deleted once confirmation has run, whatever its result.
                succeed = confirmRecovery(resultData, result)
                FileProviderUtils.deleteBundleFile(GlobalContext.getContext(), resultData)
            }
            return result
        } finally {
            // 执行结束
            onRecoveryEnd(succeed, response, result)
        }
    }

    /**
     * 管理多页同步逻辑，最后一页是is_final为true
     *
     * @param out ArrayList<String>
     * @param result InterceptResult
     * @return Response2<*>? net revover的结果，如果不成功，就需要重试流程（目前没有重试机制）
     */
    private fun fetchRecoveryPages(out: java.util.ArrayList<String>, result: InterceptResult): Response2<*>? {
        // A fresh PageInfo starts the first request, and each later request carries the index,
        // total count and session id returned by the previous page.
        var pageInfo = PageInfo()
        var response2: Response2<*>? = null
        val synType = getSyncType()
        val url = agent.resolveModuleKey("key_sync_recovery_url")
        while (!pageInfo.isFinal) {
            val recoveryParameter = RecoveryParameter(
                synType, agent.request.requestSource, agent.lastRunTime, url,
                agent.module, EncryptType.V3, pageInfo.itemIndex, pageInfo.totalItemCount,
                pageInfo.sessionId, pageInfo.isFinal
            )

            val response: HttpResponse = agent.metaStore.recoverData(recoveryParameter)
            // 429限流处理
            if (response.code == 429) {
                CloudLog.warn(TAG, "intercept ${agent.module} net recovery error code ${response.code}")
                result.code = InterceptResult.errorCurrentLimit
                break
            }
            // 403处理
            if (response.code == 403) {
                CloudLog.warn(TAG, "intercept ${agent.module} net recovery error code ${response.code}")
                result.code = InterceptResult.errorForbidden
                break
            }

            // 保存恢复的分页结果，失败场景不需要保存，直接退出恢复流程
            if (!response.isSuccessful) {
                result.code = InterceptResult.errorRecovery
                CloudLog.warn(TAG, "intercept ${agent.module} net recovery error code ${response.code}")
                break
            }
            // A 2xx HTTP reply can still carry a failed service result, so the parsed body is
            // checked separately.
            response2 = parseResponse(response.body)
            if (response2 != null && response2.isSuccess) {
                // 获取本次分页信息
                pageInfo = ResultProcessor.parsePageInfo(response2.responseContent as String)
                val tmpDirPath = SyncTempFileHelper.getTmpRecoveryDirPath(GlobalContext.getContext())
                val recoveryTmpFilePath =
                    SyncTempFileHelper.buildTmpRecoveryPath(tmpDirPath, agent.module, pageInfo.itemIndex)
                // 保存恢复的分页结果
                FileUtil.saveStringToFile(response2.responseContent as String, recoveryTmpFilePath)
                out.add(recoveryTmpFilePath)
            } else {
                CloudLog.warn(TAG, "intercept ${agent.module} parse recovery error ${response.body}")
                // The special error handling runs only when the body parsed into a response
                // object.
                response2?.let { handleRecoveryError(it) }
                result.code = InterceptResult.errorRecovery
                break
            }
        }
        // The value returned may be a failed parse, so callers must also check result.
        return response2
    }

    /**
     * 根据本地恢复的三个data文件信息构建PacketArray
     * @param resultData Bundle 基于恢复的临时文件生成的参数，携带的关键信息：add/update/delete的数据文件Uri和MD5
     * @return PacketArray<*>
     */
    private fun buildMetadataArray(resultData: Bundle): PacketArray<*> {
        // A category is skipped when either its URI or its MD5 is missing or empty. Its MD5 must
        // match the file before it is read.
        val addMetadataUri = resultData.getString("add_metadata_uri")
        val addMetadataMd5 = resultData.getString("add_metadata_md5")
        val addArray = if (addMetadataUri.isNullOrEmpty() || addMetadataMd5.isNullOrEmpty()) {
            null
        } else {
            parseMetadataFile(addMetadataUri, addMetadataMd5)
        }
        val updateMetadataUri = resultData.getString("update_metadata_uri")
        val updateMetadataMd5 = resultData.getString("update_metadata_md5")
        val updateArray = if (updateMetadataUri.isNullOrEmpty() || updateMetadataMd5.isNullOrEmpty()) {
            null
        } else {
            parseMetadataFile(updateMetadataUri, updateMetadataMd5)
        }
        val deleteMetadataUri = resultData.getString("delete_metadata_uri")
        val deleteMetadataMd5 = resultData.getString("delete_metadata_md5")
        val deleteArray = if (deleteMetadataUri.isNullOrEmpty() || deleteMetadataMd5.isNullOrEmpty()) {
            null
        } else {
            parseMetadataFile(deleteMetadataUri, deleteMetadataMd5)
        }
        // 合并
        val resultArray = JsonPacketFactory.getInstance().newKvArray()

        if (addArray != null && addArray.size() > 0) {
            for (i in 0 until addArray.size()) {
                resultArray.add(addArray.get(i))
            }
        }
        if (updateArray != null && updateArray.size() > 0) {
            for (i in 0 until updateArray.size()) {
                resultArray.add(updateArray.get(i))
            }
        }

        if (deleteArray != null && deleteArray.size() > 0) {
            for (i in 0 until deleteArray.size()) {
                resultArray.add(deleteArray.get(i))
            }
        }
        return resultArray
    }

    /**
     * 返回sync_type，-1表示全量，其他表示增量
     * @return String
     */
    private fun getSyncType(): String {
        // A lastRunTime of -1 means no anchor yet, so a full restore is requested; any other value
        // asks for an incremental one.
        return if (agent.lastRunTime == -1L) {
            "restore_full"
        } else {
            "restore_incr"
        }
    }

    /**
     * 解析Response2
     * @param response String
     * @return Response2<*>
     */
    private fun parseResponse(response: String) : Response2<*> {
        return ResponseParser.parseResponse(response)
    }

    /**
     * 处理恢复的错误码
     * @param response Response2<*>
     */
    private fun handleRecoveryError(response: Response2<*>) {
        // For error code 302001 the server's anchorTime is stored as this module's anchor,
        // blocking until the write finishes.
        if (response.errCode == 302001) {
            runBlocking {
                DatastoreHelper.putLong(
                    StoreKeys.anchorStoreName,
                    agent.module + StoreKeys.anchorKey,
                    response.anchorTime
                )
            }
        }
    }

    /**
     * Removes the files behind all four writers used by appendToRecoveryFile.
     */
    private fun deleteRecoveryFiles() {
        val context = GlobalContext.getContext()
        FileProviderUtils.deleteFile(context, agent.recoveryAddWriter.getUri())
        FileProviderUtils.deleteFile(context, agent.recoveryUpdateWriter.getUri())
        FileProviderUtils.deleteFile(context, agent.recoveryDeleteWriter.getUri())
        FileProviderUtils.deleteFile(context, agent.recoverySyncDeleteWriter.getUri())
    }

    /**
     * 恢复全部结束
     *
     * @param succeed Boolean 是否恢复成功
     * @param response Response2<*>? net revover action返回的response
     * @param result InterceptResult 拦截结果
     */
    private fun onRecoveryEnd(succeed: Boolean, response: Response2<*>?, result: InterceptResult) {
        // 通知SDK恢复结束
        val sdkExtras = Bundle()
        // The SDK gets the local outcome and the error message from result in message 8.
        sdkExtras.putBoolean("handle_msg_result", succeed)
        sdkExtras.putString("handle_msg_result_msg", result.getErrorMsg())
        // The anchor write below needs the SDK reply to also report success under the same key.
        val resultBundle = agent.serviceConnector.sendSyncMessage(8, sdkExtras)
        // 只有SDK回调成功，本地才会写anchor
        if (succeed && resultBundle.getBoolean("handle_msg_result", false)) {
            // lastRunTime takes the anchorTime of the last parsed page. It is saved with a flag
            // that marks the anchor as coming from recovery.
            if (response != null) {
                agent.lastRunTime = response.anchorTime
                runBlocking {
                    // 写入anchor
                    DatastoreHelper.putLong(StoreKeys.anchorStoreName, agent.module + StoreKeys.anchorKey, agent.lastRunTime)
                    // 标记当前的anchor是恢复产生的
                    DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, agent.module + StoreKeys.recoveryDoneKey, true)
                    CloudLog.warn(TAG, "intercept write anchor ${agent.module} ${agent.lastRunTime}")
                }
            }
        }

        // Runs on every path, success or failure, since this method is called from intercept's
        // finally block.
        agent.handleRecoveryState(false, succeed)
    }

    /**
     * 重置状态并通知SDK
     */
    private fun resetRecoveryState() {
        // Sends message 6 with no extras, then clears recovery temp data and this module's sync
        // data.
        agent.serviceConnector.sendSyncMessage(6, Bundle())
        SyncTempFileHelper.clearRecoveryData(GlobalContext.getContext(), agent.module)
        SyncTempFileHelper.deleteSyncData(GlobalContext.getContext(), agent.module)
    }

    private fun appendToRecoveryFile(
        data: PacketArray<*>,
        opt: String,
        interceptorResult: InterceptResult
    ): Uri? {
        // The URI is built from the module, "recovery" and the operation name, so each operation
        // type has its own target.
        val fileHeader = agent.module
        val uri = FileProviderUtils.makeUri(fileHeader, "recovery", opt, false)
        if (uri != null) {
            // Only the four known operation names map to a writer; any other name takes the same
            // failure path as a writer that will not open.
            val writeHelper = when (opt) {
                "add" -> {
                    agent.recoveryAddWriter
                }

                "update" -> {
                    agent.recoveryUpdateWriter
                }

                "delete" -> {
                    agent.recoveryDeleteWriter
                }

                "syncdelete" -> {
                    agent.recoverySyncDeleteWriter
                }

                else -> {
                    null
                }
            }
            // On failure errorRecovery is written into the caller's result and null is returned,
            // which sendRecoveryData treats as an abort.
            if (writeHelper == null || !writeHelper.open(uri)) {
                CloudLog.warn(TAG, "intercept ${agent.module} $opt open error")
                interceptorResult.code = InterceptResult.errorRecovery
                return null
            }
            CloudLog.warn(TAG, "${agent.module} recovery append $opt:${data.size()}")
            // The array is expected to hold a Gson JsonArray underneath.
            writeHelper.appendJsonArrayToFile(data.toT() as JsonArray)
            // Records the item count, the operation and the current anchor for this append.
            SyncTracker.trackRecoveryDataSizeAndAnchor(
                agent.module,
                data.size().toString(),
                opt,
                agent.lastRunTime
            )
            return uri
        } else {
            CloudLog.warn(TAG, "intercept ${agent.module} $opt open error")
            interceptorResult.code = InterceptResult.errorRecovery
            return null
        }
    }

    private fun parseMetadataFile(
        metadataUri: String,
        metadataMd5: String
    ): PacketArray<*>?{
        // Empty inputs give null, and so do a failed MD5 check or a file with no readable JSON
        // objects.
        if (metadataUri.isEmpty() || metadataMd5.isEmpty()) {
            return null
        }

        val context: Context = GlobalContext.getContext()
        val uri = Uri.parse(metadataUri)
        val isCheckMd5Pass: Boolean = FileProviderUtils.checkMD5(context, uri, metadataMd5)
        if (!isCheckMd5Pass) {
            CloudLog.error(TAG, "${agent.module} parseRecoveryResultData checkMD5 failed! opt is add")
            return null
        } else {
            val jsonReaderHelper = JsonReaderHelper(context)
            jsonReaderHelper.open(uri)
            val kvArray = JsonPacketFactory.getInstance().newKvArray()
            val actions = JsonArray()
            var jsonObject: JsonObject?
            while (jsonReaderHelper.hasNext()) {
                jsonObject = jsonReaderHelper.readNextJsonObject()
                if (jsonObject != null) {
                    actions.add(jsonObject)
                }
            }
            jsonReaderHelper.close()
            if (actions.size() > 0) {
                // JsonArray的每个元素是个JsonObject
                kvArray.parse(actions)
                return kvArray
            } else {
                return null
            }
        }
    }

    /**
     * 发送恢复数据给SDK
     *
     * @param recoveryTmpFiles ArrayList<String> 临时文件路径
     * @param result InterceptResult 拦截结果
     * @return Bundle? SDK返回结果
     */
    private fun sendRecoveryData(recoveryTmpFiles: ArrayList<String>, result: InterceptResult): Bundle? {
        // extras is overwritten for every page, so only the SDK reply to the last page is
        // returned; with no pages the method returns null.
        var extras: Bundle? = null
        recoveryTmpFiles.forEach { recoveryTmp ->
            // 解析恢复的文件并通知给SDK
            var json = FileUtil.readFileToString(File(recoveryTmp))
            // An empty saved page sets errorRecovery and stops the whole send.
            if (json.isNullOrEmpty()) {
                result.code = InterceptResult.errorRecovery
                return null
            }
            var pageInfo = ResultProcessor.parsePageInfo(json)
            // Every page except the final one must carry a session id, or the send is cancelled.
            if (!pageInfo.isFinal && pageInfo.sessionId.isBlank()) {
                // 不是最后一页但没有sessionId
                result.code = InterceptResult.errorRecovery
                CloudLog.warn(TAG, "intercept ${agent.module} maybe sessionId error")
                return null
            }
            val actionStore: ActionStore<PacketArray<*>> = ResultProcessor.parseSyncResult(json)
            val deletedArray = actionStore.deleted
            // 恢复的delete提交给本地处理，write成功再发送给sdk
            var deleteFileUri: Uri? = null
            // Categories are written in the order delete, syncdelete, add, update. Empty or
            // missing arrays are skipped, and their URI stays null.
            if (deletedArray != null && deletedArray.size() > 0) {
                deleteFileUri = appendToRecoveryFile(deletedArray, "delete", result)
                if (deleteFileUri == null) {
                    return null
                }
            }
            val syncDeletedArray = actionStore.syncDeleted
            var syncDeleteFileUri: Uri? = null
            if (syncDeletedArray != null && syncDeletedArray.size() > 0) {
                syncDeleteFileUri =
                    appendToRecoveryFile(syncDeletedArray, "syncdelete", result)
                if (syncDeleteFileUri == null) {
                    return null
                }
            }

            val addedArray = actionStore.added
            var addedFileUri: Uri? = null
            if (addedArray != null && addedArray.size() > 0) {
                addedFileUri = appendToRecoveryFile(addedArray, "add", result)
                if (addedFileUri == null) {
                    return null
                }
            }
            val updatedArray = actionStore.updated
            var updatedFileUri: Uri? = null
            if (updatedArray != null && updatedArray.size() > 0) {
                updatedFileUri = appendToRecoveryFile(updatedArray, "update", result)
                if (updatedFileUri == null) {
                    return null
                }
            }

            // The writers are closed before the MD5 of each written file is taken.
            agent.closeWriters()
            val sdkExtras = Bundle()

            sdkExtras.putString("key_sync_type", getSyncType())
            // A category's URI and MD5 keys are left out when its MD5 cannot be computed, even if
            // the file was written.
            if (deleteFileUri != null) {
                val md5: String? = MD5Utils.getMD5(GlobalContext.getContext(), deleteFileUri)
                if (!md5.isNullOrEmpty()) {
                    sdkExtras.putString("delete_metadata_uri", deleteFileUri.toString())
                    sdkExtras.putString("delete_metadata_md5", md5)
                }
            }
            if (syncDeleteFileUri != null) {
                val md5: String? = MD5Utils.getMD5(GlobalContext.getContext(), syncDeleteFileUri)
                if (!md5.isNullOrEmpty()) {
                    sdkExtras.putString("syncdelete_metadata_uri", syncDeleteFileUri.toString())
                    sdkExtras.putString("syncdelete_metadata_md5", md5)
                }
            }

            if (addedFileUri != null) {
                val md5: String? = MD5Utils.getMD5(GlobalContext.getContext(), addedFileUri)
                if (!md5.isNullOrEmpty()) {
                    sdkExtras.putString("add_metadata_uri", addedFileUri.toString())
                    sdkExtras.putString("add_metadata_md5", md5)
                }
            }

            if (updatedFileUri != null) {
                val md5: String? = MD5Utils.getMD5(GlobalContext.getContext(), updatedFileUri)
                if (!md5.isNullOrEmpty()) {
                    sdkExtras.putString("update_metadata_uri", updatedFileUri.toString())
                    sdkExtras.putString("update_metadata_md5", md5)
                }
            }
            // Message 7 carries this page's file URIs and MD5s. The SDK reply replaces any earlier
            // page's reply.
            extras = agent.serviceConnector.sendSyncMessage(7, sdkExtras)
        }
        return extras
    }

    private fun confirmRecovery(resultData: Bundle, result: InterceptResult): Boolean {
        // The array built from the SDK reply's add, update and delete files is sent to the confirm
        // URL.
        val dataArray: PacketArray<*> = buildMetadataArray(resultData)
        val url = agent.resolveModuleKey("key_sync_recovery_confrim_url")
        val confirm = ConfirmParameter(agent.module, dataArray as PacketArray<JsonElement>, url, EncryptType.V3)
        val response = agent.metaStore.confirm(confirm)
        // 429限流处理
        if (response.code == 429) {
            CloudLog.warn(TAG, "intercept ${agent.module} net recovery confirm error code ${response.code}")
            result.code = InterceptResult.errorCurrentLimit
            return false
        }
        // 403处理
        if (response.code == 403) {
            CloudLog.warn(TAG, "intercept ${agent.module} net recovery confirm error code ${response.code}")
            result.code = InterceptResult.errorForbidden
            return false
        }
        // 请求失败，直接退出确认流程
        if (!response.isSuccessful) {
            result.code = InterceptResult.errorComfirm
            CloudLog.warn(TAG, "intercept ${agent.module} net recovery confirm error code ${response.code}")
            return false
        }
        val response2 = parseResponse(response.body)
        if (!response2.isSuccess) {
            CloudLog.warn(TAG, "intercept ${agent.module} parse recovery confirm error ${response.body}")
            result.code = InterceptResult.errorComfirm
            return false
        }
        CloudLog.debug(TAG, "recovery ${agent.module}, recoveryConfirm isSuccess")
        return true
    }
}
