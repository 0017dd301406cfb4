/*
 * Reports development tracking events about backup and metadata sync for a module. Each public
 * method builds a map of string values holding the module and case-specific fields. When asked, it
 * adds the module's stored anchor, then passes the map to EventTracker.reportDevelopment under a
 * fixed event id. The HTTP and server code events share private senders that add the module, the
 * code and always the anchor. Every method first asks shouldSkipTrack. Exceptions inside the try
 * blocks are logged, not rethrown.
 */
package com.cloud.framework.agent.common

import utils.CloudLog
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.module.util.CoroutineExecute
import com.heytap.cloud.storage.datastore.DatastoreHelper
import track.EventTracker

object CloudMetaDataTrackHelper {
    /**
     * Reads the module's anchor from the datastore named by StoreKeys.anchorStoreName, under the
     * key module + StoreKeys.anchorKey. result is read right after executeSync returns, so the
     * value depends on the block having run by then; if it has not, -2 comes back.
     */
    private fun getAnchor(module: String): Long {
        var result = -2L
        CoroutineExecute.executeSync {
            result = DatastoreHelper.getLong(
                StoreKeys.anchorStoreName,
                module + StoreKeys.anchorKey
            )
        }
        return result
    }

    /**
     * Sends backup_no_data_new with module and backup_type. The anchor read only happens when
     * needAnchor is true.
     */
    fun trackBackupNoData(module: String, backupType: String, needAnchor: Boolean) {
        if (shouldSkipTrack(module)) {
            return
        }
        try {
            val map = HashMap<String, Any>()
            map["module"] = module
            map["backup_type"] = backupType
            if (needAnchor) {
                // The anchor is sent as text: for example, 42L becomes "42", and the unassigned
                // default becomes "-2".
                map["anchor"] = getAnchor(module).toString()
            }
            EventTracker.reportDevelopment("backup_no_data_new", map)
        } catch (e: Exception) {
            CloudLog.error("CloudMetaDataTrackHelper", "trackBackupNoData, exception = $e")
        }
    }

    /**
     * This has the same fields and flow as trackBackupNoData, but the event id is
     * backup_no_uri_new.
     */
    fun trackBackupNoUri(module: String, backupType: String, needAnchor: Boolean) {
        if (shouldSkipTrack(module)) {
            return
        }
        try {
            val map = HashMap<String, Any>()
            map["module"] = module
            map["backup_type"] = backupType
            if (needAnchor) {
                map["anchor"] = getAnchor(module).toString()
            }
            EventTracker.reportDevelopment("backup_no_uri_new", map)
        } catch (e: Exception) {
            CloudLog.error("CloudMetaDataTrackHelper", "trackBackupNoUri, exception = $e")
        }
    }

    /**
     * Puts backup_type and data_uri_type into the map, then sendHttpCodeEvent adds module and
     * http_code. It always adds the anchor, because needAnchor is passed as true.
     */
    fun trackBackupHttpCodeError(
        module: String,
        httpCode: Int,
        backupType: String,
        dataUriType: String
    ) {
        if (shouldSkipTrack(module)) {
            return
        }
        val map = HashMap<String, Any>()
        map["backup_type"] = backupType
        map["data_uri_type"] = dataUriType
        // The map is built outside any try; only the work inside sendHttpCodeEvent is guarded.
        sendHttpCodeEvent(
            map,
            module,
            httpCode,
            "backup_http_code_error_new",
            "trackBackupHttpCodeError",
            true
        )
    }

    /**
     * Mirrors trackBackupHttpCodeError, but reports server_code under
     * backup_server_code_error_new.
     */
    fun trackBackupServerCodeError(
        module: String,
        serverCode: Int,
        backupType: String,
        dataUriType: String
    ) {
        if (shouldSkipTrack(module)) {
            return
        }
        val map = HashMap<String, Any>()
        map["backup_type"] = backupType
        map["data_uri_type"] = dataUriType
        sendServerCodeEvent(
            map,
            module,
            serverCode,
            "backup_server_code_error_new",
            "trackBackupServerCodeError",
            true
        )
    }

    /**
     * 统计备份 每个包中成功个数和备份类型
     */
    fun trackBackupEachSuccessNum(
        module: String,
        backupType: String,
        successNum: Int,
        dataUriType: String,
        needAnchor: Boolean
    ) {
        if (shouldSkipTrack(module)) {
            return
        }
        try {
            val map = HashMap<String, Any>()
            map["module"] = module
            map["backup_type"] = backupType
            // Counts are sent as text like every other value: for example, 5 becomes "5".
            map["each_success_num"] = successNum.toString()
            // dataUriType is already a String, so toString() yields the same text.
            map["data_uri_type"] = dataUriType.toString()
            if (needAnchor) {
                map["anchor"] = getAnchor(module).toString()
            }
            EventTracker.reportDevelopment("backup_success_num_new", map)
        } catch (e: Exception) {
            CloudLog.error("CloudMetaDataTrackHelper", "trackBackupEachSuccessNum, exception = $e")
        }
    }

    /**
     * 统计备份 每个包中传输个数和备份类型
     */
    fun trackBackupEachTransferNum(
        module: String,
        backupType: String,
        transferNum: Int,
        dataUriType: String,
        needAnchor: Boolean
    ) {
        if (shouldSkipTrack(module)) {
            return
        }
        try {
            val map = HashMap<String, Any>()
            map["module"] = module
            map["backup_type"] = backupType
            map["each_transfer_num"] = transferNum.toString()
            map["data_uri_type"] = dataUriType.toString()
            if (needAnchor) {
                map["anchor"] = getAnchor(module).toString()
            }
            // It differs from trackBackupEachSuccessNum only in the event id and in the
            // each_transfer_num field name.
            EventTracker.reportDevelopment("backup_transfer_num_new", map)
        } catch (e: Exception) {
            CloudLog.error("CloudMetaDataTrackHelper", "trackBackupEachTransferNum, exception = $e")
        }
    }

    /**
     * Marks a metadata sync start: sync_type is the integer as text, for example 2 becomes "2".
     */
    fun trackMetaDataStart(module: String, syncType: Int, needAnchor: Boolean) {
        if (shouldSkipTrack(module)) {
            return
        }
        try {
            val map = HashMap<String, Any>()
            map["module"] = module
            map["sync_type"] = syncType.toString()
            if (needAnchor) {
                map["anchor"] = getAnchor(module).toString()
            }
            EventTracker.reportDevelopment("meta_data_start_new", map)
        } catch (e: Exception) {
            CloudLog.error("CloudMetaDataTrackHelper", "trackMetaDataStart, exception = $e")
        }
    }

    /**
     * The end event also carries result.code and result.isSuccess() as text, such as "0" and
     * "true".
     */
    fun trackMetaDataEnd(
        module: String,
        syncType: Int,
        result: InterceptResult,
        needAnchor: Boolean
    ) {
        if (shouldSkipTrack(module)) {
            return
        }
        try {
            val map = HashMap<String, Any>()
            map["module"] = module
            map["sync_type"] = syncType.toString()
            map["result_code"] = result.code.toString()
            map["success"] = result.isSuccess().toString()
            if (needAnchor) {
                map["anchor"] = getAnchor(module).toString()
            }
            EventTracker.reportDevelopment("meta_data_end_new", map)
        } catch (e: Exception) {
            CloudLog.error("CloudMetaDataTrackHelper", "trackMetaDataEnd, exception = $e")
        }
    }

    /**
     * Writes module and http_code into the caller's map, mutating it, then reports under
     * trackEventID. methodName only labels the error log line.
     */
    private fun sendHttpCodeEvent(
        map: HashMap<String, Any>,
        module: String,
        httpCode: Int,
        trackEventID: String,
        methodName: String,
        needAnchor: Boolean
    ) {
        // The try covers the anchor read and the report, so a datastore or tracker exception is
        // logged here instead of reaching the caller.
        try {
            map["module"] = module
            map["http_code"] = httpCode.toString()
            if (needAnchor) {
                map["anchor"] = getAnchor(module).toString()
            }
            EventTracker.reportDevelopment(trackEventID, map)
        } catch (e: Exception) {
            CloudLog.error("CloudMetaDataTrackHelper", methodName + ", exception = $e")
        }
    }

    /**
     * Mirrors sendHttpCodeEvent, but writes server_code instead of http_code.
     */
    private fun sendServerCodeEvent(
        map: HashMap<String, Any>,
        module: String,
        serverCode: Int,
        trackEventID: String,
        methodName: String,
        needAnchor: Boolean
    ) {
        try {
            map["module"] = module
            map["server_code"] = serverCode.toString()
            if (needAnchor) {
                map["anchor"] = getAnchor(module).toString()
            }
            EventTracker.reportDevelopment(trackEventID, map)
        } catch (e: Exception) {
            CloudLog.error("CloudMetaDataTrackHelper", methodName + ", exception = $e")
        }
    }

    /**
     * Returns false for every module, so no event is skipped. Each public method checks this first
     * and would return before any map or datastore work if it returned true.
     */
    private fun shouldSkipTrack(module: String): Boolean {
        return false
    }
}
