/*
 * Tracks per-task transfer speed for listeners that extend it. onFailed records a start time and
 * reports a transfer start, onProgress and onCompleted record byte counts, and onStarted and
 * onPaused report bytes and elapsed milliseconds through IoReporter.reportTransferSpeed. All three
 * counters belong to the instance, so one instance shared across tasks mixes their values.
 */
package app.io.report

import cloud.bralanix.CloudIoLog
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import transfer4.TransferTaskListener

abstract class ReportingTransferListener : TransferTaskListener {
    private val TAG = "ReportFileTransferTaskListener"
    private var startTime = 0L
    private var currentTransferredSize: Long = 0
    private var lastTransferredBytes: Long = 0


    /**
     * transferSize is the latest progress value minus the value stored by onCompleted, and stays 0
     * until onProgress has seen more than zero bytes; for example, progress 5,000 after a
     * completion at 2,000 gives 3,000. cost is counted from startTime, which only onFailed sets.
     */
    private fun reportSpeed(
        callFrom: String,
        fileTransferTaskEntity: FileTransferTaskEntity,
    ) {
        var transferSize: Long = 0
        if (currentTransferredSize > 0) {
            transferSize = currentTransferredSize - lastTransferredBytes
        }
        val cost = System.currentTimeMillis() - startTime
        val networkType = NetworkUtil.getNetworkType()
        CloudIoLog.warn(
            TAG,
            "reportSpeedResult callFrom:$callFrom, transferSize:$transferSize, " +
                    "networkType:$networkType cost:$cost type:${fileTransferTaskEntity.transferType} " +
                    "filePath:${fileTransferTaskEntity.filePath}"
        )
        IoReporter.reportTransferSpeed(transferSize, cost, networkType, fileTransferTaskEntity)
    }

    override fun onStarted(fileTransferTaskEntity: FileTransferTaskEntity) {
        reportSpeed("onStopResult", fileTransferTaskEntity)
    }

    override fun onProgress(
        fileTransferTaskEntity: FileTransferTaskEntity,
        transferredBytes: Long,
        totalBytes: Long,
    ) {
        currentTransferredSize = transferredBytes
    }

    override fun onPaused(fileTransferTaskEntity: FileTransferTaskEntity) {
        reportSpeed("onFinishResult", fileTransferTaskEntity)
    }

    override fun onCompleted(
        transferredBytes: Long,
        fileTransferTaskEntity: FileTransferTaskEntity,
    ) {
        lastTransferredBytes = transferredBytes
    }

    override fun onFailed(fileTransferTaskEntity: FileTransferTaskEntity) {
        startTime = System.currentTimeMillis()
        IoReporter.reportFileTransferStart(fileTransferTaskEntity)
    }
}
