/*
 * Runs one backup pass for a module and is meant as the last step of the chain: it never calls
 * chain.proceed, so the InterceptResult it builds is the chain's answer. It asks the module's
 * service for a full or incremental data bundle through agent.serviceConnector sync messages and
 * checks the bundle's MD5. It then reads each metadata file URI in the bundle batch by batch and
 * uploads every batch through agent.metaStore. Items the server lists as failed are dropped, the
 * rest are written to a per-type result file, and that file's URI and MD5 go back with message 4.
 * shouldStop is polled between steps, and onFinished runs from the outer finally, so every exit
 * inside the try reports the outcome.
 */
package com.cloud.framework.agent.common.interceptor

import com.cloud.module.calendar.interceptor.BackupInterceptor

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import app.context.GlobalContext
import com.cloud.framework.agent.common.CloudMetaDataTrackHelper
import com.cloud.framework.agent.common.SyncTempFileHelper
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.JsonPacketFactory
import com.cloud.framework.agent.common.data.Response2
import com.cloud.framework.agent.common.data.ResponseParser
import com.cloud.framework.metadata.api.data.EncryptType
import com.cloud.framework.schedule.impl.SyncModuleSupport
import com.cloud.module.util.SpaceIdStore
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.heytap.cloud.sdk.utils.FileProviderUtils
import com.heytap.cloud.sdk.utils.JsonReaderHelper
import com.heytap.cloud.sdk.utils.JsonWriterHelper
import com.heytap.cloud.sdk.utils.MD5Utils
import ipc.callbacks.Interceptor2
import utils.CloudLog
import network.HttpResponse
import agent.param.BackupParameter
import app.sync.track.SyncTracker

/**
 * 备份
 */
open class BackupInterceptor2(open val agent: BaseGalleryAgent) : Interceptor2 {

    @SuppressLint("LongLogTag")
    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(TAG, "intercept ${agent.getModuleName()} id ${agent.request.id} type ${agent.request.type}")
        // This call and message 0 below sit outside the try, so an exception from either skips the
        // finally and onFinished never reports for this run.
        SyncTempFileHelper.deleteSyncData(GlobalContext.getContext(), agent.getModuleName())
        // result.code is changed only by the error branches below or by what the calls inside
        // shouldStop do with it. The no-data and no-URI paths return it as constructed.
        val result = InterceptResult()
        // 开始备份
        agent.serviceConnector.sendSyncMessage(0, Bundle())
        try {
            // 1、获取全量或增量数据
            val backupType: String
            var backupData: Bundle?
                if (agent.lastRunTime == -1L) {
                    backupType = "backup_full"
                    backupData = agent.serviceConnector.sendSyncMessage(
                        1,
                        Bundle()
                    )
                } else {
                    backupType = "backup_incr"
                    backupData = agent.serviceConnector.sendSyncMessage(
                        2,
                        Bundle()
                    )
                    // A null bundle counts as not dirty, because the safe call yields null and
                    // null == true is false.
                    val isDirty = backupData?.getBoolean("has_dirty_data", false) == true
                    CloudLog.warn(TAG, "dirty==$isDirty")
                    // When the incremental bundle reports dirty data, it is discarded and replaced
                    // by the reply to message 3, while backupType stays backup_incr for tracking
                    // and upload.
                    if (isDirty) {
                        backupData = agent.serviceConnector.sendSyncMessage(
                            3,
                            Bundle()
                        )
                    }
            }

            // 2、校验数据MD5
            if (backupData == null || backupData.isEmpty) {
                // A null reply and an empty bundle both end here. -2 is passed to the tracker in
                // place of a record count, and the method returns the default result.
                CloudLog.error(TAG, "no backup data")
                CloudMetaDataTrackHelper.trackBackupNoData(agent.getModuleName(), backupType, true)
                reportBackupResult(-2, agent.getModuleName(), backupType, agent.lastRunTime)
                return result
            }

            // The whole bundle is validated before any URI is opened. On a mismatch, -1 goes to
            // the tracker in place of a count.
            if (!FileProviderUtils.checkDataMD5(GlobalContext.getContext(), backupData)) {
                reportBackupResult(-1, agent.getModuleName(), backupType, agent.lastRunTime)
                result.code = InterceptResult.errorBackupMd5
                return result
            }

            // This first stop check comes after validation but before any file is read, so a stop
            // here uploads nothing.
            if (shouldStop(result)) {
                CloudLog.error(TAG,"module:" + agent.module + " intercept" + ", code:"+ result.code)
                return result
            }

            // 3、从Bundle获取文件URI
            val fileUriMap: MutableMap<Uri, String> = HashMap()
            // fileUriMap is a HashMap keyed by Uri, so the loop below does not follow insertion
            // order. If two of these keys carry the same URI string, the later put wins and that
            // file is processed once, under the later type.
            backupData.getString("add_metadata_uri")?.let { fileUriMap[Uri.parse(it)] = "add_metadata_uri" }
            backupData.getString("update_metadata_uri")?.let { fileUriMap[Uri.parse(it)] = "update_metadata_uri" }
            backupData.getString("delete_metadata_uri")?.let { fileUriMap[Uri.parse(it)] = "delete_metadata_uri" }
            backupData.getString("syncdelete_metadata_uri")?.let { fileUriMap[Uri.parse(it)] = "syncdelete_metadata_uri" }
            // readTotal sums every record read across all files and batches, including ones the
            // server later rejects. For example, batches of 50, 50 and 20 give 120, which is what
            // reportBackupResult receives at the end.
            var readTotal = 0
            if (fileUriMap.isNotEmpty()) {
                // 备份上传地址使用key_sync_backup_url
                val backUploadUrl = agent.resolveModuleKey("key_sync_backup_url")

                // 4、遍历所有文件URI
                for (uri in fileUriMap.keys) {
                    // Checked once per file; a stop here leaves the remaining URIs unread.
                    if (shouldStop(result)) {
                        CloudLog.error(TAG, "module:" + agent.module + " , code:" + result.code)
                        return result
                    }

                    var packetArray: PacketArray<*>?
                    val dataType = fileUriMap[uri]

                    // 5、读取备份File Uri中的数据
                    val jsonReaderHelper = JsonReaderHelper(GlobalContext.getContext())
                    // This try closes the reader on every exit, including the early returns from
                    // inside the batch loop.
                    try {
                    if (jsonReaderHelper.open(uri)) {
                        while (jsonReaderHelper.hasNext()) {
                            // Checked before each batch, so a cancel or limit takes effect between
                            // uploads and not only between files.
                            if (shouldStop(result)) {
                                CloudLog.error(TAG, "module:" + agent.module + " , code:" + result.code)
                                return result
                            }

                            // 6、每次读取一批数据
                            val jsonArray = jsonReaderHelper.readNextJsonObjects(agent.retryLimit)
                            CloudLog.warn(
                                TAG,
                                "intercept backup read " + (jsonArray?.size() ?: null) + " " + dataType
                            )
                            // A null batch adds 0 and is skipped by the check below, while hasNext
                            // still drives the loop.
                            readTotal += jsonArray?.size() ?: 0
                            // dataType is never null here, because every key in fileUriMap was put
                            // with a non-null type. The check only satisfies the nullable map
                            // lookup.
                            if (jsonArray != null && jsonArray.size() > 0 && dataType != null) {
                                // packetArray is reassigned later by failure filtering and, for
                                // add files, by ResponseParser.filterPackets.
                                packetArray = JsonPacketFactory.getInstance().newKvArray().parse(jsonArray)

                                CloudMetaDataTrackHelper.trackBackupEachTransferNum(agent.getModuleName(), backupType, jsonArray.size(), dataType,true)
                                // 7、同步备份数据到服务器
                                var response: HttpResponse?
                                // 同步删除的数据不带空间ID
                                if (dataType == "syncdelete_metadata_uri") {
                                    // Both branches build the same BackupParameter except for the
                                    // space id argument. The other three types look the space id
                                    // up from SpaceIdStore for every batch.
                                    response = agent.metaStore.backupData(
                                        BackupParameter(0, agent.getModuleName(), backupType, "", agent.lastRunTime, packetArray as PacketArray<JsonElement>, dataType, backUploadUrl, EncryptType.V3, getExtraParams())
                                    )
                                } else {
                                    response = agent.metaStore.backupData(
                                        BackupParameter(0, agent.getModuleName(), backupType, SpaceIdStore.getSpaceId(GlobalContext.getContext(), agent.getModuleName(),  "SPACE"), agent.lastRunTime, packetArray as PacketArray<JsonElement>, dataType, backUploadUrl, EncryptType.V3, getExtraParams())
                                    )
                                }
                                // HTTP failures are tracked before the code is classified, so 429
                                // and 403 responses are tracked as well.
                                if (!response.isSuccess) {
                                    CloudMetaDataTrackHelper.trackBackupHttpCodeError(agent.getModuleName(), response.code, backupType, dataType)
                                }
                                // 429 (Too Many Requests) and 403 (Forbidden) get their own
                                // results and are tested before the generic failure branch. Any
                                // return here abandons the remaining batches and files, while the
                                // finally blocks still close the reader and run onFinished.
                                if (response.code == 429) {
                                    CloudLog.warn(TAG, "intercept " + agent.getModuleName() + " net backup " + "error code " + response.code)
                                    result.code = InterceptResult.errorCurrentLimit
                                    return result
                                } else if (response.code == 403) {
                                    CloudLog.warn(TAG, "intercept " + agent.getModuleName() + " net backup " + "error code " + response.code)
                                    result.code = InterceptResult.errorForbidden
                                    return result
                                } else if (!response.isSuccess) {
                                    CloudLog.warn(TAG, "intercept net backup error code " + response.code)
                                    result.code = InterceptResult.errorNet
                                    return result
                                }

                                // 8、解析server返回的response
                                val parseData: Response2<*> =
                                    ResponseParser.parseResponse(response.content)
                                    ?: run {
                                        // A response body that cannot be parsed is treated the
                                        // same as a network failure.
                                        CloudLog.error(TAG, "intercept backup parseData is null")
                                        result.code = InterceptResult.errorNet
                                        return result
                                    }
                                // This server code is checked before isSuccess and regardless of
                                // shouldReportServiceError, so a subclass cannot suppress it.
                                if (parseData.errCode == 102040) {
                                    CloudLog.error(
                                        TAG, "intercept backup pwd version error --> " +
                                                "code = ${parseData.errCode}"
                                    )
                                    CloudMetaDataTrackHelper.trackBackupServerCodeError(agent.getModuleName(), parseData.errCode, backupType, dataType)
                                    result.code = InterceptResult.errorPwdVersion
                                    return result
                                } else if (!parseData.isSuccess && shouldReportServiceError()) {
                                    // Only server code 302030 yields errorServer; every other
                                    // unsuccessful code is reported as errorNet.
                                    result.code = if (parseData.errCode == 302030) {
                                        InterceptResult.errorServer
                                    } else {
                                        InterceptResult.errorNet
                                    }
                                    CloudMetaDataTrackHelper.trackBackupServerCodeError(agent.getModuleName(), parseData.errCode, backupType, dataType)
                                    CloudLog.warn(TAG,"intercept service backup error code ${parseData.errCode} message ${parseData.errMsg}")
                                    return result
                                }
                                // 9、过滤掉失败的数据
                                val failIdSet =  toIdSet(parseData.failIds)
                                // toIdSet returns null for a null or empty failIds array, so with
                                // no failures the packet array is kept as is. For example, failIds
                                // [a, b] against items a and c leaves only c.
                                if (failIdSet != null && !failIdSet.isEmpty()) {
                                    packetArray = removeByItemId(failIdSet, packetArray)
                                }
                                // retKey keeps this default unless the delete, update or
                                // syncdelete branch below could make its file URI.
                                var retKey = "add_metadata_md5"
                                // If every item in the batch failed, the filtered array is empty,
                                // so this batch writes no file and sends no message 4.
                                if (packetArray != null && packetArray.size() > 0) {
                                    val writer: JsonWriterHelper?
                                    val finalFileUri: Uri?
                                    val finalKey: String
                                    // dataType here always holds one of the four values put into
                                    // fileUriMap, so the else branch is not reached by the map
                                    // built above.
                                    when (dataType) {
                                        "delete_metadata_uri" -> {
                                            writer = agent.backupDeleteWriter
                                            finalFileUri = FileProviderUtils.makeUri(agent.getModuleName(), "backup", "delete", true)
                                            // If makeUri returns null, this writer is not opened,
                                            // and finalKey falls back to add_metadata_uri while
                                            // retKey stays add_metadata_md5. The update and
                                            // syncdelete branches follow the same rule.
                                            if (finalFileUri != null) {
                                                writer.open(finalFileUri)
                                                retKey = "delete_metadata_md5"
                                                finalKey = "delete_metadata_uri"
                                            } else {
                                                finalKey = "add_metadata_uri"
                                            }
                                        }
                                        "add_metadata_uri" -> {
                                            writer = agent.backupAddWriter
                                            finalFileUri = FileProviderUtils.makeUri(agent.getModuleName(), "backup", "add", true)
                                            if (finalFileUri != null) {
                                                writer.open(finalFileUri)
                                                // Add files are filtered a second time against the
                                                // parsed response content, but only when the result
                                                // file URI exists. Their keys stay the add keys
                                                // either way.
                                                packetArray = ResponseParser.filterPackets(packetArray, parseData.responseContent as String?)
                                            }
                                            finalKey = "add_metadata_uri"
                                        }
                                        "update_metadata_uri" -> {
                                            writer = agent.backupUpdateWriter
                                            finalFileUri = FileProviderUtils.makeUri(agent.getModuleName(), "backup", "update", true)
                                            if (finalFileUri != null) {
                                                writer.open(finalFileUri)
                                                retKey = "update_metadata_md5"
                                                finalKey = "update_metadata_uri"
                                            } else {
                                                finalKey = "add_metadata_uri"
                                            }
                                        }
                                        "syncdelete_metadata_uri" -> {
                                            writer = agent.pelreToDeleteWriter
                                            finalFileUri = FileProviderUtils.makeUri(agent.getModuleName(), "backup", "syncdelete", true)
                                            if (finalFileUri != null) {
                                                writer.open(finalFileUri)
                                                retKey = "syncdelete_metadata_md5"
                                                finalKey = "syncdelete_metadata_uri"
                                            } else {
                                                finalKey = "add_metadata_uri"
                                            }
                                        }
                                        else -> {
                                            finalKey = "add_metadata_uri"
                                            finalFileUri = null
                                            writer = null
                                        }
                                    }
                                    // 10、将过滤后的数据到备份成功数据的文件中
                                    if (packetArray != null && writer != null) {
                                        // The filtered packets are turned back into a JSON array
                                        // and appended through whichever writer the branch chose.
                                        val jsonArray = packetArray.toT() as JsonArray
                                        writer.appendJsonArrayToFile(jsonArray)
                                    }
                                    // All four agent writers are closed after every batch,
                                    // including those not opened in it. This happens before the
                                    // MD5 is taken, so the hash is computed after writing has
                                    // finished.
                                    closeHelpers()

                                    //最后返回文件保存在目录路径和数据文件对应的MD5
                                    val resultData = Bundle()
                                    // The URI and MD5 describe the result file for this one batch.
                                    // Message 4 is therefore sent once per batch that still has
                                    // items after filtering.
                                    val md5 = MD5Utils.getMD5(GlobalContext.getContext(), finalFileUri)
                                    resultData.putString(finalKey, finalFileUri.toString())
                                    resultData.putString(retKey, md5)
                                    if (packetArray != null) {
                                        CloudMetaDataTrackHelper.trackBackupEachSuccessNum(agent.getModuleName(), backupType, packetArray.size(), dataType,true)
                                    }
                                    CloudLog.warn(TAG, "intercept backup send result ${packetArray?.size() ?: null} $dataType")
                                    agent.serviceConnector.sendSyncMessage(
                                        4,
                                        resultData
                                    )
                                }
                            }
                        }
                    }
                    } finally {
                        jsonReaderHelper.close()
                    }
                }
            } else {
                // With no URI in the bundle, nothing is uploaded, the result stays default, and a
                // readTotal of 0 is still reported below.
                CloudMetaDataTrackHelper.trackBackupNoUri(agent.getModuleName(), backupType, true)
                CloudLog.warn(TAG, "intercept do not get valid uri")
            }

            // Reached only when every file was processed without an early return. Early returns
            // skip this tracking call but not onFinished.
            reportBackupResult(readTotal, agent.getModuleName(), backupType, agent.lastRunTime)
        } finally {
            // Runs for every return inside the try, including the MD5 failure and stop paths, and
            // also when an exception propagates.
            onFinished(result)
        }

        return result
    }

    /**
     * The code argument is either the record count readTotal or one of the negative values -2 and
     * -1 passed above.
     */
    private fun reportBackupResult(code: Int, module: String, backupType: String, last: Long?) {
        SyncTracker.trackGetDirtyData(code, module, backupType, last)
    }

    private fun closeHelpers() {
        agent.backupAddWriter.close()
        agent.backupUpdateWriter.close()
        agent.backupDeleteWriter.close()
        agent.pelreToDeleteWriter.close()
    }

    /**
     * Copies failIds into a HashSet, so duplicates collapse and lookups do not scan the array. A
     * null array and an empty array both give null, which filterPackets treats as nothing to
     * remove.
     */
    private fun toIdSet(ss: Array<String>?): Set<String>? {
        var set: MutableSet<String>? = null
        if (ss != null && ss.size > 0) {
            set = HashSet()
            for (s in ss) {
                set.add(s)
            }
        }
        return set
    }

    private fun removeByItemId(set: Set<String>?, array: PacketArray<*>?): PacketArray<*>? {
        return filterPackets(set, "itemId", array)
    }

    /**
     * Returns the same instance when there is nothing to filter. Otherwise it builds a new kv
     * array holding, in original order, the entries whose value under key is not in idSet.
     */
    private fun filterPackets(idSet: Set<String>?, key: String, orgPacketArray: PacketArray<*>?): PacketArray<*>? {
        var packetArray = orgPacketArray
        if (idSet == null || idSet.isEmpty() || packetArray == null || packetArray.size() == 0) {
            return packetArray
        }
        val kvArray = JsonPacketFactory.getInstance().newKvArray()
        val backupArraySize = packetArray.size()
        for (j in 0 until backupArraySize) {
            val kv = packetArray[j]
            if (!idSet.contains(kv.getString(key))) {
                kvArray.add(kv)
            }
        }
        return kvArray
    }

    /**
     * True when the agent reports a cancel, or when the module is not backup-only and the limit
     * controller, called with 0, returns false. Backup-only modules skip the limit check. Once
     * applyCancel returns true, the limit controller is not consulted.
     */
    open fun shouldStop(result: InterceptResult): Boolean {
        return agent.applyCancel(result) || (!SyncModuleSupport.isBackupOnlyModule(agent.module) && !agent.limitController.onIntercepted(result, agent.module, 0))
    }

    /**
     * Used by onFinished to decide whether to update the agent's backup state. Unlike shouldStop,
     * it ignores the limit controller.
     */
    open fun isAborted(result: InterceptResult): Boolean {
        return agent.applyCancel(result)
    }

    /**
     * A subclass returning false lets unsuccessful server responses, other than code 102040, pass
     * without failing the pass.
     */
    open fun shouldReportServiceError(): Boolean {
        return true
    }

    /**
     * A new map is built on every call and goes into each batch's BackupParameter, so overriding
     * this adds request parameters to every upload.
     */
    open fun getExtraParams() : HashMap<String, String> {
        return HashMap()
    }

    /**
     * Sends message 5 with the success flag and error text for every run that entered the try. It
     * then calls handleBackupState with false and the success flag, unless isAborted reports a
     * cancel.
     */
    protected open fun onFinished(result: InterceptResult){
        // 汇报备份结果和错误码
        val resultMsg = Bundle().apply {
            putBoolean("handle_msg_result", result.isSuccess())
            putString("handle_msg_result_msg", result.getErrorMsg())
        }
        agent.serviceConnector.sendSyncMessage(5, resultMsg)
        if (!isAborted(result)) {
            agent.handleBackupState(false, result.isSuccess())
        }
    }

    companion object {
        private const val TAG = "BackupInterceptor"
    }
}
