/*
 * Runs one backup pass for an agent against its bound service and the metadata store. intercept
 * tells the service to begin, asks it for a full or incremental data bundle and checks that
 * bundle's MD5, fetching it once more on failure. It then turns the bundle's metadata URIs into a
 * map from URI to field name. Each URI is read in batches that are uploaded through metaStore; for
 * every accepted batch the kept items are written to the matching backup writer file, that file's
 * URI and MD5 go back to the service, and a positive anchor time is stored. notifyResult reports
 * the final InterceptResult to the service and the agent however the pass ends.
 */
package com.cloud.module.calendar.interceptor

import agent.param.BackupParameter
import android.net.Uri
import android.os.Bundle
import app.context.GlobalContext
import utils.CloudLog
import app.sync.track.SyncTracker
import thread.ThreadUtils
import com.cloud.framework.agent.common.SyncTempFileHelper
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.JsonPacketFactory
import com.cloud.framework.agent.common.data.Response2
import com.cloud.framework.agent.common.data.ResponseParser
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.metadata.api.data.EncryptType
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.heytap.cloud.sdk.utils.FileProviderUtils
import com.heytap.cloud.sdk.utils.JsonReaderHelper
import com.heytap.cloud.sdk.utils.JsonWriterHelper
import com.heytap.cloud.sdk.utils.MD5Utils
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2
import kotlinx.coroutines.runBlocking

class BackupInterceptor(val agent: BaseGalleryAgent) : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(TAG, "intercept " + agent.module + " id " + agent.request.id + " type " + agent.request.type)
        SyncTempFileHelper.deleteSyncData(GlobalContext.getContext(), agent.module)
        beginBackup()
        val result = InterceptResult()
        try {
            // A null map means either no data or a second MD5 failure. Only the MD5 case sets an
            // error code, so empty data ends with a default result.
            val uriMap = collectBackupUris(result) ?: return result
            // Counting starts on another thread before the empty check, so an empty map is still
            // tracked, with a count of 0.
            reportCount(uriMap, backupType)
            if (uriMap.isEmpty()) {
                CloudLog.warn(TAG, "intercept " + agent.module + " do not get valid uri")
                return result
            }
            sendBackupData(uriMap, result)
        } finally {
            // Runs on every exit from the try block, including early returns and exceptions, so
            // the service gets message 5 for each pass that got this far.
            notifyResult(result)
        }
        return result
    }

    /**
     * Returns null when the bundle is empty (tracked as -2) or fails MD5 twice (tracked as -1,
     * with errorBackupMd5 set). Each of the four metadata URI keys that is present becomes one
     * entry. Because the map is keyed by Uri, two keys naming the same URI keep only the later
     * field name, and HashMap gives no fixed order in which the URIs are sent.
     */
    private fun collectBackupUris(result: InterceptResult): Map<Uri, String>? {
        var backupData = backupData
        if (backupData.isEmpty) {
            CloudLog.debug(TAG, agent.module + " backup getData is empty")
            SyncTracker.trackGetDirtyData(-2, agent.module, backupType, agent.lastRunTime)
            return null
        }
        // fetch the data once more when the MD5 check fails
        if (!checkMd5(backupData)) {
            // Reads the property rather than the local, so the getter sends a fresh request to the
            // service.
            backupData = this.backupData
            if (backupData.isEmpty) {
                CloudLog.debug(TAG, agent.module + " backup getData is empty")
                SyncTracker.trackGetDirtyData(-2, agent.module, backupType, agent.lastRunTime)
                return null
            }
            if (!checkMd5(backupData)) {
                SyncTracker.trackGetDirtyData(-1, agent.module, backupType, agent.lastRunTime)
                result.code = InterceptResult.errorBackupMd5
                CloudLog.error(TAG, agent.module + " checkMd5 fail")
                return null
            }
        }
        val uriMap = HashMap<Uri, String>()
        backupData.getString("add_metadata_uri")?.let {
            uriMap[Uri.parse(it)] = "add_metadata_uri"
        }
        backupData.getString("update_metadata_uri")?.let {
            uriMap[Uri.parse(it)] = "update_metadata_uri"
        }
        backupData.getString("delete_metadata_uri")?.let {
            uriMap[Uri.parse(it)] = "delete_metadata_uri"
        }
        backupData.getString("syncdelete_metadata_uri")?.let {
            uriMap[Uri.parse(it)] = "syncdelete_metadata_uri"
        }
        return uriMap
    }

    /**
     * Each URI gets its own reader, which is closed in finally even on an early return. Batches
     * are read by passing agent.retryLimit. A null or empty batch is skipped, and reading goes on
     * while hasNext is true.
     */
    private fun sendBackupData(uriMap: Map<Uri, String>, result: InterceptResult) {
        for ((uri, fieldName) in uriMap) {
            val helper = JsonReaderHelper(GlobalContext.getContext())
            try {
            if (helper.open(uri)) {
                while (helper.hasNext()) {
                    val data = helper.readNextJsonObjects(agent.retryLimit)
                    CloudLog.warn(TAG, "intercept " + agent.module + " backup read " + data?.size() + " " + fieldName)
                    if (data == null || data.size() == 0) {
                        continue
                    }
                    val array = JsonPacketFactory.getInstance().newKvArray()
                    array.parse(data)
                    val param = buildBackupRequest(array as PacketArray<JsonElement>, fieldName)
                    // Each batch is a separate request built from the current backupType and
                    // lastRunTime.
                    val response = agent.metaStore.backupData(param)
                    // Any failure ends the whole backup: later batches and URIs are not sent. 429
                    // and 403 get their own codes, and every other HTTP failure is errorBackup.
                    if (response.code == 429) {
                        CloudLog.warn(TAG, "intercept " + agent.module + " net backup error code " + response.code)
                        result.code = InterceptResult.errorCurrentLimit
                        return
                    }
                    if (response.code == 403) {
                        CloudLog.warn(TAG, "intercept " + agent.module + " net backup error code " + response.code)
                        result.code = InterceptResult.errorForbidden
                        return
                    }
                    if (!response.isSuccessful) {
                        CloudLog.warn(TAG, "intercept " + agent.module + " net backup error code " + response.code)
                        result.code = InterceptResult.errorBackup
                        return
                    }
                    val serviceResponse = parseResponse(response.body)
                    if (serviceResponse == null || !serviceResponse.isSuccess) {
                        // A parsed response with errCode 302030 maps to errorBackupWaitRecovery. Every other
                        // service failure, or an unparsable body, maps to errorBackup.
                        if (serviceResponse != null && serviceResponse.errCode == 302030) {
                            result.code = InterceptResult.errorBackupWaitRecovery
                        } else {
                            result.code = InterceptResult.errorBackup
                        }
                        CloudLog.warn(
                            TAG,
                            "intercept " + agent.module + " service backup error code " + serviceResponse?.errCode + " message " + serviceResponse?.errMsg
                        )
                        return
                    }
                    // Reached only when both the HTTP status and the service response report
                    // success for this batch.
                    handleBackupResult(serviceResponse, array, fieldName)
                }
            }
            } finally {
                helper.close()
            }
        }
    }

    /**
     * Keeps the batch minus any item whose itemId is in failIds: items a, b, c with failIds [b]
     * leave a and c. If every item failed, the filtered packet is empty and nothing is written,
     * sent or anchored for this batch. Otherwise the packet is appended to the writer that matches
     * fieldName. Add entries are first passed through ResponseParser.filterPackets with the
     * response content.
     */
    private fun handleBackupResult(serviceResponse: Response2<*>, srcPacket: PacketArray<*>, fieldName: String) {
        if (!serviceResponse.isSuccess || srcPacket.size() == 0) {
            return
        }
        val failedIds = toSet(serviceResponse.failIds)
        var backupPacket: PacketArray<*>? = srcPacket
        if (failedIds != null && failedIds.isNotEmpty()) {
            backupPacket = filterFailed(failedIds, srcPacket)
        }
        if (backupPacket == null || backupPacket.size() != 0) {
            var helper: JsonWriterHelper? = null
            var uri: Uri? = null
            var sendField = "add_metadata_md5"
            when (fieldName) {
                "add_metadata_uri" -> {
                    helper = agent.backupAddWriter
                    uri = FileProviderUtils.makeUri(agent.module, "backup", "add", true)
                    backupPacket = ResponseParser.filterPackets(backupPacket, serviceResponse.responseContent as String?)
                    sendField = "add_metadata_md5"
                }
                "update_metadata_uri" -> {
                    helper = agent.backupUpdateWriter
                    uri = FileProviderUtils.makeUri(agent.module, "backup", "update", true)
                    sendField = "update_metadata_md5"
                }
                "delete_metadata_uri" -> {
                    helper = agent.backupDeleteWriter
                    uri = FileProviderUtils.makeUri(agent.module, "backup", "delete", true)
                    sendField = "delete_metadata_md5"
                }
                "syncdelete_metadata_uri" -> {
                    helper = agent.pelreToDeleteWriter
                    uri = FileProviderUtils.makeUri(agent.module, "backup", "syncdelete", true)
                    sendField = "syncdelete_metadata_md5"
                }
            }
            if (helper != null) {
                if (uri != null) {
                    helper.open(uri)
                }
                backupPacket?.apply {
                    helper.appendJsonArrayToFile(toT() as JsonArray)
                }
            }
            // All four writers are closed before the MD5 is computed from the file at uri. The
            // message then carries that URI under fieldName and the hash under the matching md5
            // key.
            closeHelpers()
            val bundle = Bundle()
            val md5 = MD5Utils.getMD5(GlobalContext.getContext(), uri)
            bundle.putString(fieldName, uri.toString())
            bundle.putString(sendField, md5)
            CloudLog.warn(TAG, "intercept " + agent.module + " backup send result " + backupPacket?.size() + " " + fieldName)
            agent.serviceConnector.sendMessage(4, bundle)
            // The anchor moves only for a positive anchorTime, and the write blocks this thread
            // until it is stored. The store and key match the ones that
            // CalendarShareAgent.setEnabled(false) resets to -1.
            runBlocking {
                if (serviceResponse.anchorTime > 0) {
                    DatastoreHelper.putLong(StoreKeys.anchorStoreName, agent.module + StoreKeys.anchorKey, serviceResponse.anchorTime)
                    CloudLog.warn(TAG, "intercept write anchor " + agent.module + " " + serviceResponse.anchorTime)
                }
            }
        }
    }

    private fun closeHelpers() {
        agent.backupAddWriter.close()
        agent.backupUpdateWriter.close()
        agent.backupDeleteWriter.close()
        agent.pelreToDeleteWriter.close()
    }

    /**
     * Sends message 5 with the success flag and error text, then calls handleBackupState with
     * isEnd set to false.
     */
    private fun notifyResult(result: InterceptResult) {
        val bundle = Bundle()
        bundle.putBoolean("handle_msg_result", result.isSuccess())
        bundle.putString("handle_msg_result_msg", result.getErrorMsg())
        agent.serviceConnector.sendMessage(5, bundle)
        agent.handleBackupState(false, result.isSuccess())
    }

    private fun beginBackup() {
        // This synchronous message 0 goes out before any backup data is requested.
        agent.serviceConnector.sendSyncMessage(0)
    }

    private fun checkMd5(bundle: Bundle): Boolean {
        return FileProviderUtils.checkDataMD5(GlobalContext.getContext(), bundle)
    }

    private fun filterFailed(failedIds: Set<String>, srcPacket: PacketArray<*>?): PacketArray<*>? {
        return filterByKey(failedIds, "itemId", srcPacket)
    }

    /**
     * Returns srcPacket unchanged when keys or the packet is null or empty. Otherwise it builds a
     * new array holding only the items whose keyName value is not in keys.
     */
    private fun filterByKey(keys: Set<String>?, keyName: String, srcPacket: PacketArray<*>?): PacketArray<*>? {
        if (keys != null && keys.isNotEmpty() && srcPacket != null && srcPacket.size() != 0) {
            val array = JsonPacketFactory.getInstance().newKvArray()
            for (i in 0 until srcPacket.size()) {
                val packet = srcPacket[i]
                if (!keys.contains(packet.getString(keyName))) {
                    array.add(packet)
                }
            }
            return array
        }
        return srcPacket
    }

    private fun parseResponse(response: String?): Response2<*>? {
        return ResponseParser.parseResponse(response)
    }

    /**
     * Chooses the bundle source from backupType. Every read calls the service again, which is how
     * the MD5 retry gets fresh data.
     */
    private val backupData: Bundle
        get() = when (backupType) {
            "backup_incr" -> incrBackupData
            "backup_full" -> fullBackupData
            else -> Bundle()
        }

    private fun buildBackupRequest(array: PacketArray<JsonElement>, fieldName: String): BackupParameter {
        val backupType = backupType
        val extraRequestUrl = agent.resolveModuleKey("key_sync_backup_url")
        return BackupParameter(
            agent.request.requestSource,
            agent.module,
            backupType,
            "",
            agent.lastRunTime,
            array,
            fieldName,
            extraRequestUrl,
            EncryptType.V3
        )
    }

    /**
     * A lastRunTime of exactly -1 selects a full backup; any other value, including 0, selects an
     * incremental one.
     */
    private val backupType: String
        get() = if (agent.lastRunTime == -1L) "backup_full" else "backup_incr"

    /**
     * Incremental data (message 3) is requested only after the dirty check passes. With no dirty
     * data, the empty Bundle makes collectBackupUris stop and track -2.
     */
    private val incrBackupData: Bundle
        get() {
            if (!hasDirtyData()) {
                return Bundle()
            }
            return agent.serviceConnector.sendSyncMessage(3)
        }

    /**
     * An empty reply counts as not dirty; otherwise the has_dirty_data flag decides.
     */
    private fun hasDirtyData(): Boolean {
        val data = agent.serviceConnector.sendSyncMessage(2)
        val dirty = if (data.isEmpty) {
            false
        } else {
            data.getBoolean("has_dirty_data")
        }
        CloudLog.warn(TAG, "dirty==$dirty")
        return dirty
    }

    /**
     * Returns null, not an empty set, for a null or empty array, so callers test for both.
     */
    private fun toSet(array: Array<String>?): Set<String>? {
        var set: HashSet<String>? = null
        if (array != null && array.isNotEmpty()) {
            set = HashSet()
            for (s in array) {
                set.add(s)
            }
        }
        return set
    }

    /**
     * A full backup skips the dirty check and requests message 1 directly.
     */
    private val fullBackupData: Bundle
        get() = agent.serviceConnector.sendSyncMessage(1)

    private fun reportCount(uriMap: Map<Uri, String>?, backupType: String) {
        // Runs on a ThreadUtils worker alongside the upload and opens every URI with its own
        // reader to count all objects. A failure on one URI is logged and counting moves on to the
        // next URI. The total is tracked even when it is 0.
        ThreadUtils.execute(Runnable {
            var count = 0
            if (uriMap != null && uriMap.isNotEmpty()) {
                val keys = uriMap.keys
                for (uri in keys) {
                    val helper = JsonReaderHelper(GlobalContext.getContext())
                    try {
                        if (helper.open(uri)) {
                            while (helper.hasNext()) {
                                val data = helper.readNextJsonObjects(
                                    agent.retryLimit
                                )
                                count += if (data == null) 0 else data.size()
                            }
                        }
                    } catch (e: Exception) {
                        CloudLog.error(TAG, e.message)
                    } finally {
                        helper.close()
                    }
                }
            }
            SyncTracker.trackGetDirtyData(count, agent.module, backupType, agent.lastRunTime)
        })
    }

    companion object {
        private const val TAG = "BackupInterceptor"
    }
}
