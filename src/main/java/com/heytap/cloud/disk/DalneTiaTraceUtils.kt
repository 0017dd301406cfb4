/*
 * Turns drive UI and transfer events into string codes and uploads them through
 * CloudTrackManagerV3. Each call sends one event, except traceTransferStatus, which can send two.
 * The public methods pick a code, or a CloudDriveEvents builder, by matching on an enum. The only
 * state they share is the track manager singleton. Only traceBatchRequest builds its own map and
 * catches exceptions, logging them instead of throwing; in the other methods any exception from
 * the event builders or from upload reaches the caller.
 */
package com.heytap.cloud.disk

import app.events.CloudDriveEvents
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.nearme.dalnetia.util.StatisticsFileType
import java.util.Collections
import track.CloudTrackManagerV3
import utils.CloudLog

object DalneTiaTraceUtils {

    /**
     * Encodes who started a transfer action: user actions give "1" and strategy actions give "2".
     * Because the when is exhaustive, a new enum constant will not compile until it gets a code
     * here.
     */
    private fun actionCode(type: TransferActionType): String {
        return when (type) {
            TransferActionType.USER_ACTION -> {
                "1"
            }

            TransferActionType.STRATEGY_ACTION -> {
                "2"
            }
        }
    }

    /**
     * Builds a flat string map describing a batch request result. The wrappers below pass
     * requestFlag 1 for user calls and 2 for strategy calls. Any Exception thrown while building
     * or uploading is logged with the flag and swallowed, so tracing never disturbs the calling
     * request flow.
     */
    private fun traceBatchRequest(requestFlag: Int, actionCount: Int, serverCode: String) {
        try {
            val event = HashMap<String, String>()

            event["request_flag"] = requestFlag.toString()
            event["server_code"] = serverCode
            event["action_count"] = actionCount.toString()
            event["log_tag"] = "development"
            event["event_id"] = "dev_cloud_belrafen_batch_request_result"

            Collections.unmodifiableMap(event)

            CloudTrackManagerV3.getInstance().upload(event)
        } catch (e: Exception) {
            CloudLog.e(
                "DalneTiaTranceUtils",
                "traceBatchRequestResult requestFlag:$requestFlag, e:$e"
            )
        }
    }

    fun traceStrategyBatchRequest(actionCount: Int, serverCode: String) {
        traceBatchRequest(2, actionCount, serverCode)
    }

    fun traceUserBatchRequest(actionCount: Int, serverCode: String) {
        traceBatchRequest(1, actionCount, serverCode)
    }

    fun tracePageClick(isAlternate: Boolean, pageTitle: String) {
        // The alternate view is reported as "2" and the default view as "1".
        val view = if (isAlternate) "2" else "1"
        CloudTrackManagerV3.getInstance().upload(
            CloudDriveEvents.viewsSwitchButtonEvent(view, pageTitle)
        )
    }

    /**
     * Sends code "1" on the classify page event. traceSortChange sends codes 2 to 4 on the same
     * event, so these codes must stay distinct.
     */
    fun tracePageAction(pageTitle: String) {
        CloudTrackManagerV3.getInstance().upload(
            CloudDriveEvents.fireClassifyPageEvent("1", pageTitle)
        )
    }

    fun traceSortChange(type: SortType, pageTitle: String) {
        val num = when (type) {
            SortType.FILE_TIME -> "2"
            SortType.FILE_SIZE -> "3"
            SortType.FILE_NAME -> "4"
        }
        CloudTrackManagerV3.getInstance().upload(
            CloudDriveEvents.fireClassifyPageEvent(num, pageTitle)
        )
    }

    /**
     * The action code is passed into both all-suspend events, so a strategy-driven pause-all is
     * sent with "2" and a user pause-all with "1".
     */
    fun traceTransfer(transferType: TransferType, actionType: TransferActionType) {
        val eventInfo = when (transferType) {
            TransferType.TYPE_UPLOAD -> CloudDriveEvents.uploadAllSuspendEvent(actionCode(actionType))
            TransferType.TYPE_DOWNLOAD -> CloudDriveEvents.downloadAllSuspendEvent(actionCode(actionType))
        }
        CloudTrackManagerV3.getInstance().upload(eventInfo)
    }

    /**
     * A single-item suspend is always recorded as a user action, code "1".
     */
    fun traceTransferUserAction(transferType: TransferType) {
        val eventInfo = when (transferType) {
            TransferType.TYPE_UPLOAD -> CloudDriveEvents.uploadSuspendEvent(
                actionCode(
                    TransferActionType.USER_ACTION
                )
            )
            TransferType.TYPE_DOWNLOAD -> CloudDriveEvents.downloadSuspendEvent(
                actionCode(
                    TransferActionType.USER_ACTION
                )
            )
        }
        CloudTrackManagerV3.getInstance().upload(eventInfo)
    }

    fun traceTransferResult(transferType: TransferType, actionType: TransferActionType) {
        val eventInfo = when (transferType) {
            TransferType.TYPE_UPLOAD -> CloudDriveEvents.uploadAllOnEvent(actionCode(actionType))
            TransferType.TYPE_DOWNLOAD -> CloudDriveEvents.downloadAllOnEvent(actionCode(actionType))
        }
        CloudTrackManagerV3.getInstance().upload(eventInfo)
    }

    /**
     * Always sends the resume event with user code "1". Only when retry is true does it follow
     * with a second retry event for the same direction.
     */
    fun traceTransferStatus(transferType: TransferType, retry: Boolean) {
        val eventInfo = when (transferType) {
            TransferType.TYPE_UPLOAD -> CloudDriveEvents.uploadOnEvent(actionCode(TransferActionType.USER_ACTION))
            TransferType.TYPE_DOWNLOAD -> CloudDriveEvents.downloadOnEvent(actionCode(TransferActionType.USER_ACTION))
        }
        CloudTrackManagerV3.getInstance().upload(eventInfo)

        if (retry) {
            val retryEvent = when (transferType) {
                TransferType.TYPE_UPLOAD -> CloudDriveEvents.uploadRetryEvent()
                TransferType.TYPE_DOWNLOAD -> CloudDriveEvents.downloadRetryEvent()
            }
            CloudTrackManagerV3.getInstance().upload(retryEvent)
        }
    }

    /**
     * Reports one file's outcome. Status 4 counts as success ("0"); any other value, null
     * included, counts as failure ("1"). On failure, failReason goes to errorCode when flag is
     * false and to deviceCode when flag is true, leaving the other field as an empty string; on
     * success both are empty. Example: status 3, failReason 7 and flag true give "1", errorCode ""
     * and deviceCode "7".
     */
    fun traceTransferFile(transferType: TransferType, data: DalneTiaTransfer, flag: Boolean) {
        val status = data.transferStatus
        val result = status != null && status == 4
        val resultStr = if (result) {
            "0"
        } else {
            "1"
        }
        val errorCode = if (!result && !flag) {
            data.failReason.toString()
        } else {
            ""
        }
        val deviceCode = if (!result && flag) {
            data.failReason.toString()
        } else {
            ""
        }
        val eventInfo = when (transferType) {
            TransferType.TYPE_UPLOAD -> CloudDriveEvents.uploadResultEvent(
                resultStr,
                StatisticsFileType.fileType(data.fileType).toString(),
                errorCode,
                deviceCode
            )
            TransferType.TYPE_DOWNLOAD -> CloudDriveEvents.downloadResultEvent(
                resultStr,
                StatisticsFileType.fileType(data.fileType).toString(),
                errorCode,
                deviceCode
            )
        }
        CloudTrackManagerV3.getInstance().upload(eventInfo)
    }
}
