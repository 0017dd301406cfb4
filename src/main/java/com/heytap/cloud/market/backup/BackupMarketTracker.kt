/*
 * Builds flat string-to-string event maps for three restore app-download events (download begin,
 * download end and ad monitor result) and uploads each one with CloudTrackManagerV3.upload2. All
 * three maps share log_tag "restore", type "request", event_result "empty", and the task and
 * packet ids. Nested details are turned into JSON strings by the private helpers, so every map
 * value is a plain String. Booleans go through toFlagString as "1", "0", or "-1" for null. The
 * methods hold no state beyond TAG and can be called in any order.
 */
package com.heytap.cloud.market.backup

import utils.CloudLog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.heytap.cloud.ad.AdMonitorHelper
import com.heytap.cloud.commonbase.utils.GsonUtil
import track.CloudTrackManagerV3

object BackupMarketTracker {
    private const val TAG = "AdMarketTrack"

    // ==================== Tracking Methods ====================

    fun trackDownloadBegin(
        downloadSource: Int,
        packetId: String,
        taskId: String,
        isSupport: Boolean?,
        tokenResult: BackupOapsDownloader.TokenResult?,
        pkgs: List<String>?,
        excludePkgs: List<String>?,
        ads: List<AdSimpleResponseData>?
    ) {
        val trackMap = HashMap<String, String>()
        trackMap["log_tag"] = "restore"
        trackMap["event_id"] = "restore_app_download_begin"
        trackMap["type"] = "request"
        trackMap["event_result"] = "empty"
        trackMap["task_id"] = taskId
        trackMap["packet_id"] = packetId
        // A null isSupport is sent as "-1", so an unknown value stays distinct from false.
        trackMap["is_support"] = toFlagString(isSupport)
        // A null token result gives an empty string here rather than a JSON object.
        trackMap["get_token_result"] = tokenResultToJson(tokenResult)
        // Yields one JSON entry per package; a null pkgs list yields "[]".
        trackMap["data"] = buildPackageAdJsonArray(pkgs, ads)
        trackMap["downloadSource"] = downloadSource.toString()
        // The key is added only when a list is given, so a null list leaves it out of the event,
        // while an empty list is sent as JSON.
        if (excludePkgs != null) {
            trackMap["downloadExcludePkgList"] = GsonUtil.toJson2(excludePkgs)
        }

        CloudTrackManagerV3.getInstance().upload2(trackMap)
        CloudLog.warn(TAG, "trackZendaLio packetID: $packetId")
    }

    fun trackDownloadEnd(
        downloadSource: Int,
        packetId: String,
        taskId: String,
        list: List<AppDownloadTrackInfo>
    ) {
        val trackMap = HashMap<String, String>()
        trackMap["log_tag"] = "restore"
        trackMap["event_id"] = "restore_app_download_end"
        trackMap["type"] = "request"
        trackMap["event_result"] = "empty"
        trackMap["task_id"] = taskId
        trackMap["packet_id"] = packetId
        // If serialization returns null, the field is sent as an empty string so the map keeps
        // only non-null values.
        trackMap["data"] = GsonUtil.toJson2(list) ?: ""
        trackMap["downloadSource"] = downloadSource.toString()
        CloudTrackManagerV3.getInstance().upload2(trackMap)
    }

    fun trackAdMonitorResult(
        downloadSource: Int,
        packetId: String,
        taskId: String,
        success: Boolean,
        errMsg: String?,
        ad: AdSimpleResponseData?
    ) {
        val trackMap = HashMap<String, String>()
        trackMap["log_tag"] = "restore"
        trackMap["event_id"] = "restore_app_ad_monitor_result"
        trackMap["type"] = "request"
        trackMap["event_result"] = "empty"
        trackMap["task_id"] = taskId
        trackMap["packet_id"] = packetId
        // Here the download source is stored under the key "track" instead of "downloadSource".
        trackMap["track"] = downloadSource.toString()
        trackMap["success"] = toFlagString(success)
        trackMap["errMsg"] = errMsg ?: ""
        trackMap["data"] = buildAdMonitorJson(ad)

        CloudTrackManagerV3.getInstance().upload2(trackMap)
        CloudLog.warn(
            TAG,
            "trackSingleAppAdMonitorResult track: $downloadSource, ad: ${ad?.pkg}"
        )
    }

    // ==================== JSON Construction Methods ====================

    /**
     * Build package ad JSON array from package list and ad list (matched by package name)
     */
    private fun buildPackageAdJsonArray(pkgs: List<String>?, ads: List<AdSimpleResponseData>?): String {
        val jsonArray = JsonArray()
        pkgs?.forEach { pkg ->
            // Find ad with matching package name
            val ad = ads?.find { pkg == it.pkg }
            val adItem = JsonObject().apply {
                addProperty("packageName", pkg)
                if (ad != null) {
                    addProperty("isAdv", true)
                    // For example, pkgs ["a","b"] with one ad for "b" gives
                    // [{"packageName":"a","isAdv":false},{"packageName":"b","isAdv":true,"adReqId":...}].
                    addProperty("adReqId", AdMonitorHelper.extractAdReqId(ad))
                } else {
                    // Package name not found in ads result, mark as non-ad app
                    addProperty("isAdv", false)
                }
            }
            jsonArray.add(adItem)
        }
        return jsonArray.toString()
    }

    /**
     * Build token result JSON object.
     */
    private fun tokenResultToJson(result: BackupOapsDownloader.TokenResult?): String {
        if (result == null) return ""
        val tokenResultJson = JsonObject().apply {
            addProperty("tokenRequestStatus", toFlagString(result.isSuccess))
            addProperty("tokenRequestCode", result.code)
            // When msg is null the key is left out of the JSON rather than written as null.
            if (result.msg != null) {
                addProperty("tokenRequestMsg", result.msg)
            }
        }
        return tokenResultJson.toString()
    }

    /**
     * JSON object containing adReqId for reporting ad monitor results.
     */
    private fun buildAdMonitorJson(data: AdSimpleResponseData?): String {
        if (data == null) {
            return ""
        }
        val json = JsonObject().apply {
            addProperty("packageName", data.pkg)
            // The timestamp records when this event was built, not a time taken from the ad.
            addProperty("timestamp", System.currentTimeMillis())
            addProperty("adReqId", AdMonitorHelper.extractAdReqId(data))
        }
        return json.toString()
    }

    // ==================== Utility Methods ====================

    /**
     * Convert Boolean value to string flag:
     * - null -> "-1"
     * - true -> "1"
     * - false -> "0"
     */
    private fun toFlagString(b: Boolean?): String = when (b) {
        null -> "-1"
        true -> "1"
        false -> "0"
    }
}
