/*
 * Builds analytics events for cloud sync activity and hands each one to a reporting call:
 * dirty-data queries, recovery checks, alarms, sync triggers, IO transfers, batch file results and
 * task pool activity. Each public method fills a fresh map with its arguments, in most cases
 * turning null into "" or 0. It then passes the map to EventTracker.reportDevelopment,
 * EventTracker.reportAccumulatedParams, CloudTrackManagerV3.track or upload2. Many events carry
 * the shared sessionId. Batch file results are first tallied into success and fail counts and
 * per-code error histograms, then flattened into strings. The IO-related methods catch and log
 * their own exceptions instead of throwing.
 */
package app.sync.track

import android.text.TextUtils
import app.context.GlobalContext
import app.device.DeviceInfoProvider
import utils.CloudLog
import battery.BatteryStatusUtil
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.TransferBizErrorType
import com.cloud.module.util.SyncModuleUtils
import com.google.gson.JsonObject
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import track.CloudTrackManagerV3
import track.EventTracker

object SyncTracker {
    private const val TAG = "CloudSyncTrack"

    /**
     * Created once when the object is initialized, so every event from one process that includes
     * session_id carries the same random UUID, and a new process gets a new one.
     * trackGetDirtyData, trackRecoveryHasDirty, trackRecoveryConfirmSize and the accumulated
     * reports do not include it.
     */
    private val sessionId = UUID.randomUUID().toString()

    /**
     * The map holds Any values, so status and anchor are sent as numbers. A null anchor is sent as
     * 0L and null strings as "", so a missing anchor and a zero anchor look the same in the data.
     */
    @JvmStatic
    fun trackGetDirtyData(
        status: Int,
        typeId: String?,
        syncType: String?,
        anchor: Long?
    ) {
        val params = HashMap<String, Any>()
        params["enter_id"] = "background"
        params["sync_type"] = syncType ?: ""
        params["anchor"] = anchor ?: 0L
        params["status"] = status
        params["type_id"] = typeId ?: ""
        EventTracker.reportDevelopment(
            "get_dirty_data",
            params
        )
    }

    /**
     * Unlike trackGetDirtyData, the anchor is sent as a string, and its key is left out entirely
     * when anchor is null, so the record tells a missing anchor apart from zero.
     */
    @JvmStatic
    fun trackRecoveryDataSizeAndAnchor(
        typeId: String?,
        status: String?,
        dataType: String?,
        anchor: Long?
    ) {
        val params = HashMap<String, String>()
        params["session_id"] = sessionId
        params["enter_id"] = "background"
        params["data_type"] = dataType ?: ""
        params["type_id"] = typeId ?: ""
        params["status"] = status ?: ""
        if (anchor != null) {
            params["anchor"] = anchor.toString()
        }
        CloudTrackManagerV3.getInstance().track(
            "development",
            "recovery_data_size_and_anchor",
            params
        )
    }

    /**
     * The type argument is sent under "status" and alarmType under "type_id"; both must be
     * non-null.
     */
    @JvmStatic
    fun trackWakeAlarm(type: String, alarmType: String) {
        val params = HashMap<String, String>()
        params["session_id"] = sessionId
        params["enter_id"] = "background"
        params["status"] = type
        params["type_id"] = alarmType
        CloudTrackManagerV3.getInstance().track(
            "development",
            "wake_alarm",
            params
        )
    }

    /**
     * The triggerForm argument is sent under the key "trigger_from".
     */
    @JvmStatic
    fun trackSyncTrigger(
        module: String,
        triggerForm: String
    ) {
        val params = HashMap<String, String>()
        params["session_id"] = sessionId
        params["enter_id"] = "background"
        params["module"] = module
        params["trigger_from"] = triggerForm
        CloudTrackManagerV3.getInstance().track(
            "development",
            "sync_trigger",
            params
        )
    }

    @JvmStatic
    fun trackTaskIsRunning(module: String, runType: String) {
        val params = HashMap<String, String>()
        params["session_id"] = sessionId
        params["enter_id"] = "background"
        params["module"] = module
        params["run_type"] = runType
        CloudTrackManagerV3.getInstance().track(
            "development",
            "task_is_running",
            params
        )
    }

    /**
     * Returns without reporting when typeId is null or empty, since TextUtils.isEmpty covers both
     * cases, so the later `?: ""` fallback is never reached.
     */
    @JvmStatic
    fun trackBackupNeedRecovery(typeId: String?) {
        if (TextUtils.isEmpty(typeId)) {
            return
        }
        val params = HashMap<String, String>()
        params["session_id"] = sessionId
        params["enter_id"] = "background"
        params["type_id"] = typeId ?: ""
        CloudTrackManagerV3.getInstance().track(
            "development",
            "backup_need_recovery",
            params
        )
    }

    /**
     * Reports module under "type_id", keeps status as an Int and adds no session_id.
     */
    @JvmStatic
    fun trackRecoveryHasDirty(module: String, status: Int) {
        val params = HashMap<String, Any>()
        params["enter_id"] = "background"
        params["status"] = status
        params["type_id"] = module
        EventTracker.reportDevelopment(
            "recovery_has_dirty",
            params
        )
    }

    /**
     * The status is converted to a string because this map is String-valued for
     * CloudTrackManagerV3.track.
     */
    @JvmStatic
    fun trackRecoveryConfirm(typeId: String?, status: Int) {
        val params = HashMap<String, String>()
        params["session_id"] = sessionId
        params["enter_id"] = "background"
        params["status"] = status.toString()
        params["type_id"] = typeId ?: ""
        CloudTrackManagerV3.getInstance().track(
            "development",
            "recovery_confirm",
            params
        )
    }

    /**
     * Same keys as trackRecoveryConfirm plus data_type, but without session_id.
     */
    @JvmStatic
    fun trackRecoveryConfirmSize(typeId: String?, status: Int, dataType: String?) {
        val params = HashMap<String, String>()
        params["enter_id"] = "background"
        params["data_type"] = dataType ?: ""
        params["status"] = status.toString()
        params["type_id"] = typeId ?: ""
        CloudTrackManagerV3.getInstance().track(
            "development",
            "recovery_confirm_size",
            params
        )
    }

    /**
     * An accumulated report whose only field is the module under "type_id".
     */
    @JvmStatic
    fun trackUpgradeCreateAgent(module: String) {
        val params = HashMap<String, Any>()
        params["type_id"] = module
        EventTracker.reportAccumulatedParams(
            "development",
            "upgrade_create_agent",
            params
        )
    }

    fun handleSyncBackupTrigger(module: String, fromType: String) {
        val params = HashMap<String, Any>()
        params["module"] = module
        params["from"] = fromType
        EventTracker.reportAccumulatedParams(
            "development",
            "handle_sync_backup_trigger",
            params
        )
    }

    fun handleSyncRecoveryTrigger(module: String, fromType: String) {
        val params = HashMap<String, Any>()
        params["module"] = module
        params["from"] = fromType
        EventTracker.reportAccumulatedParams(
            "development",
            "handle_sync_recovery_trigger",
            params
        )
    }

    /**
     * Here the log tag and event id travel inside the map passed to upload2, not as separate
     * arguments, and no enter_id or session_id is added.
     */
    @JvmStatic
    fun trackContactHistoryImpression(dataSize: String) {
        val params = HashMap<String, String>()
        params["log_tag"] = "development"
        params["event_id"] = "contact_history_impression"
        params["data_size"] = dataSize
        CloudTrackManagerV3.getInstance().upload2(params)
    }

    @JvmStatic
    fun trackContactHistoryRecovery(recoveryMethod: String) {
        val params = HashMap<String, String>()
        params["log_tag"] = "development"
        params["event_id"] = "contact_history_recovery"
        params["recovery_method"] = recoveryMethod
        CloudTrackManagerV3.getInstance().upload2(params)
    }

    /**
     * Reporting and logging sit inside try/catch, so a failure in tracking is only logged with its
     * message and never reaches the sync caller. The log line marks syncType 0.
     */
    @JvmStatic
    fun trackSyncTriggerIoUpload(module: String) {
        try {
            val params: HashMap<String, Any> = HashMap()
            params["module"] = module
            EventTracker.reportAccumulatedParams(
                "development",
                "sync_trigger_io_upload_accumulate",
                params
            )
            CloudLog.warn(
                TAG,
                "syncType:0 onSyncTriggerIOUpload module:$module"
            )
        } catch (e: Exception) {
            CloudLog.error(TAG, "onSyncTriggerIOUpload e:" + e.message)
        }
    }

    /**
     * The download counterpart of trackSyncTriggerIoUpload; its log line marks syncType 1.
     */
    @JvmStatic
    fun trackSyncTriggerIoDownload(module: String) {
        try {
            val params: HashMap<String, Any> = HashMap()
            params["module"] = module
            EventTracker.reportAccumulatedParams(
                "development",
                "sync_trigger_io_download_accumulate",
                params
            )
            CloudLog.warn(
                TAG,
                "syncType:1 onSyncTriggerIODownload module:$module"
            )
        } catch (e: Exception) {
            CloudLog.error(TAG, "onSyncTriggerIODownload e:" + e.message)
        }
    }

    /**
     * Same pattern as trackSyncTriggerIoUpload, under the "sync_io_uploading_accumulate" event.
     */
    @JvmStatic
    fun trackSyncIoUploading(module: String) {
        try {
            val params: HashMap<String, Any> = HashMap()
            params["module"] = module
            EventTracker.reportAccumulatedParams(
                "development",
                "sync_io_uploading_accumulate",
                params
            )
            CloudLog.warn(
                TAG,
                "syncType:0 onSyncIOUploading module:$module"
            )
        } catch (e: Exception) {
            CloudLog.error(TAG, "onSyncIOUploading e:" + e.message)
        }
    }

    /**
     * Tags the event with a transfer direction; the log line reads params["type"] back, so the log
     * and the event always show the same value.
     */
    @JvmStatic
    fun trackSyncIoStartUnfinished(
        module: String,
        ioTransferType: IOTransferType
    ) {
        try {
            val params: HashMap<String, Any> = HashMap()
            params["module"] = module
            // "0" for upload, "1" for download
            params["type"] =
                if (ioTransferType == IOTransferType.MSG_UPLOAD) "0" else "1"
            EventTracker.reportAccumulatedParams(
                "development",
                "sync_io_start_unfinished_task_accumulate",
                params
            )
            CloudLog.warn(
                TAG,
                "syncType:" + params["type"] + " onSyncIOStartUnFinishedTask module:" + module
            )
        } catch (e: Exception) {
            CloudLog.error(TAG, "onSyncIOUploading e:" + e.message)
        }
    }

    /**
     * All values are stored as strings, including limitCode.
     */
    @JvmStatic
    fun trackSyncIoLimit(module: String, ioTransferType: IOTransferType, limitCode: Int) {
        try {
            val params = HashMap<String, String>()
            params["module"] = module
            params["type"] =
                if (ioTransferType == IOTransferType.MSG_UPLOAD) "0" else "1"
            params["limitCode"] = limitCode.toString()
            // battery limit: attach the current battery state
            if (limitCode == 603) {
                // The battery level and charging state are read when this report runs, not when
                // the limit was hit. For any other limitCode only module, type and limitCode are
                // sent.
                val batteryLevel: Int = BatteryStatusUtil.getBatteryLevel()
                val isCharging: Boolean = BatteryStatusUtil.isCharging()
                params["batteryLevel"] = batteryLevel.toString()
                params["isCharging"] = if (isCharging) "true" else "false"
                CloudLog.warn(
                    TAG,
                    "checkBatteryOkToDo battery= $batteryLevel , isCharging:$isCharging"
                )
            }
            EventTracker.reportAccumulatedParams(
                "development",
                "sync_io_limit_accumulate",
                params
            )
            CloudLog.warn(
                TAG,
                "syncType:" + params["type"] + " onSyncIoLimit module:" + module + " limitCode:" + limitCode
            )
        } catch (e: Exception) {
            CloudLog.error(TAG, "onSyncIoLimit e:" + e.message)
        }
    }


    /**
     * Delegates to reportBatchFileResult and catches any Exception thrown during tallying or
     * reporting, logging its message instead.
     */
    @JvmStatic
    fun notifyBizAppBatchFileResult(
        module: String,
        arrayList: ArrayList<StreamSyncFileParams>,
        transferType: IOTransferType,
        isSuccess: Boolean
    ) {
        try {
            reportBatchFileResult(module, arrayList, transferType, isSuccess)

        } catch (e: Exception) {
            CloudLog.error(TAG, "onNotifyBizAppBatchFileResult e:" + e.message)
        }
    }

    /**
     * Reported under the "ocloud_sync" category rather than "development". os_version comes from
     * DeviceInfoProvider.getVersionName for the global context.
     */
    @JvmStatic
    fun trackOcloudChangePush(status: String) {
        val params = HashMap<String, String>()
        params["status"] = status
        params["enter_id"] = "background"
        params["session_id"] = sessionId
        params["os_version"] =
            DeviceInfoProvider.getVersionName(GlobalContext.getContext())
        CloudTrackManagerV3.getInstance().track(
            "ocloud_sync",
            "is_ocloud_change_push",
            params
        )
    }

    /**
     * size is sent as a string, and biz_app_version holds the string form of
     * SyncModuleUtils.getModuleDataSize(module).
     */
    @JvmStatic
    fun trackQuerySyncFiles(
        module: String,
        ioTransferType: IOTransferType,
        size: Int
    ) {
        try {
            val params: HashMap<String, String> = HashMap<String, String>()
            params["module"] = module
            params["size"] = size.toString()
            params["biz_app_version"] = SyncModuleUtils.getModuleDataSize(module).toString()
            params["type"] =
                if (ioTransferType == IOTransferType.MSG_UPLOAD) "0" else "1"
            EventTracker.reportAccumulatedParams(
                "development",
                "sync_query_biz_app_file_accumulate",
                params
            )
            CloudLog.warn(
                TAG,
                "syncType:" + params["type"] + " onQuerySyncFiles module:" + module + ", ioTransferType:" + ioTransferType + ", size:" + size
            )
        } catch (e: Exception) {
            CloudLog.error(TAG, "onQueryBizAppSyncFiles e:" + e.message)
        }
    }

    /**
     * The map is Any-valued, so taskType is sent as an Int.
     */
    @JvmStatic
    fun trackTaskExecute(module: String, taskType: Int) {
        val params = HashMap<String, Any>()
        params["module"] = module
        params["type"] = taskType
        EventTracker.reportAccumulatedParams(
            "development",
            "task_execute",
            params
        )
    }

    /**
     * Tallies one batch into counts and error histograms. Example: three files, the first SUCCESS,
     * the second failed with ioErrorCode 5 and subErrorCode 7, the third failed with ioErrorCode 5
     * and subErrorCode 0. This gives successSize 1, failSize 2, totalSize 3, ioErrorList
     * [{"ioErrorCode":5,"count":2}] and subErrorList [{"subErrorCode":7,"count":1}].
     */
    @JvmStatic
    private fun reportBatchFileResult(
        module: String,
        arrayList: java.util.ArrayList<StreamSyncFileParams>,
        ioTransferType: IOTransferType,
        isSuccess: Boolean
    ) {
        val ioTransferTypeErrorMap = HashMap<Int, Int>()
        val bizErrorTypeErrorMap = HashMap<Int, Int>()
        var successSize = 0
        var failSize = 0
        // A file counts as a success only when its result equals
        // TransferBizErrorType.SUCCESS.type, and only failed files add their ioErrorCode to the io
        // histogram.
        arrayList.forEach { file ->
            if (file.result == TransferBizErrorType.SUCCESS.type) {
                successSize++
            } else {
                failSize++
                incrementErrorCount(ioTransferTypeErrorMap, file.ioErrorCode)
            }
            // Every file with a non-zero subErrorCode is counted, successful or not, so
            // subErrorList can be non-empty even when failSize is 0.
            if (file.subErrorCode != 0) {
                incrementErrorCount(bizErrorTypeErrorMap, file.subErrorCode)
            }
        }
        val params = HashMap<String, String>()
        params["module"] = module
        params["successSize"] = successSize.toString()
        params["failSize"] = failSize.toString()
        // Every file falls into exactly one branch, so totalSize equals successSize + failSize. An
        // empty list gives 0, 0, 0 and "[]" for both error lists.
        params["totalSize"] = arrayList.size.toString()
        params["type"] =
            if (ioTransferType == IOTransferType.MSG_UPLOAD) "0" else "1"
        // isSuccess is the caller's overall flag and is reported separately from the per-file
        // counts.
        params["bizAppRspSuccess"] = isSuccess.toString()

        // The toString of an ArrayList of JsonObject yields a JSON-like array string. The order of
        // entries follows HashMap iteration and is not sorted by code.
        params["ioErrorList"] = buildErrorList("ioErrorCode", ioTransferTypeErrorMap).toString()
        params["subErrorList"] = buildErrorList("subErrorCode", bizErrorTypeErrorMap).toString()
        params["biz_app_version"] = SyncModuleUtils.getModuleDataSize(module).toString()
        EventTracker.reportAccumulatedParams(
            "development",
            "sync_batch_file_result_accumulate",
            params
        )
        CloudLog.warn(
            TAG, "syncType:" + params["type"] +
                    " onNotifyBizAppBatchFileResult module:" + module + ", ioTransferType:"
                    + ioTransferType + ", " + params
        )
    }

    /**
     * A missing key starts from 0, so the first occurrence stores 1. For example, codes 5, 5, 9
     * give {5=2, 9=1}.
     */
    private fun incrementErrorCount(
        errorTypeErrorMap: HashMap<Int, Int>,
        code: Int
    ) {
        var errorCount = errorTypeErrorMap[code]
        errorCount = (errorCount ?: 0) + 1
        errorTypeErrorMap[code] = errorCount
    }

    /**
     * Produces one JsonObject per map entry, with the code under errorKey and its count under
     * "count". An empty map yields an empty list.
     */
    private fun buildErrorList(
        errorKey: String,
        errorList: HashMap<Int, Int>
    ): ArrayList<JsonObject> {
        val result = ArrayList<JsonObject>()
        for ((code, errorCount) in errorList) {
            val errorObject = JsonObject()
            errorObject.addProperty(errorKey, code)
            errorObject.addProperty("count", errorCount)
            result.add(errorObject)
        }
        return result
    }

    /**
     * hasAdded becomes the strings "1" or "0". app_version holds the getModuleDataSize result
     * unconverted, because this map is Any-valued.
     */
    @JvmStatic
    fun trackTaskPoolAddTask(module: String, taskType: Int, hasAdded: Boolean) {
        val params = HashMap<String, Any>()
        params["module"] = module
        params["type"] = taskType
        params["status"] = if (hasAdded) "1" else "0"
        params["app_version"] = SyncModuleUtils.getModuleDataSize(module)
        EventTracker.reportAccumulatedParams(
            "development",
            "task_pool_add_task",
            params
        )
    }


}
