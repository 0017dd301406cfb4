/*
 * Accumulates the transferred bytes of one file across calls and clamps them to the file size.
 * Every call is reported through onProgress, while the log line and onSpeedChanged are throttled.
 * lastNotifyTime, transferredBytes and notified form one shared state. The report methods are
 * synchronized so that concurrent callbacks update it one at a time.
 */
package filetransfer.util

import cloud.bralanix.CloudFileIOUtil
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import com.heytap.cloud.storage.db.entity.SliceFileInfo
import transfer4.TransferTaskListener

class TransferProgressTracker(private val TAG: String) {
    
    /**
     * Starting at 0 makes the first call always pass the interval check.
     */
    private var lastNotifyTime = 0L
    private var transferredBytes = 0L
    /**
     * Set once the threshold is passed and never cleared here, so the threshold bypass happens at
     * most once per tracker.
     */
    private var notified = false

    @Synchronized
    fun updateProgress(
        file: FileTransferTaskEntity,
        sliceFileInfo: SliceFileInfo?,
        currentBytes: Long,
        totalBytes: Long,
        transferType: IOTransferType,
        fileTransferTaskListener: TransferTaskListener,
        threshold: Double,
        intervalMs: Long
    ) {
        // currentBytes is a delta added to the running total, not a cumulative value.
        transferredBytes += currentBytes
        if (transferredBytes > CloudFileIOUtil.resolveFileSize(file)) {
            transferredBytes = CloudFileIOUtil.resolveFileSize(file)
        }
        // Fraction from 0 to 1. For a zero-size file this is 0/0.0, which is NaN, and NaN never
        // exceeds the threshold.
        val percent = transferredBytes / CloudFileIOUtil.resolveFileSize(file).toDouble()
        // Notify once when the threshold is first passed, otherwise at most once per interval
        val firstReachThreshold = percent > threshold && !notified
        // With threshold 0.5 and a 2000 ms interval, a jump from 0.4 to 0.6 only 1200 ms after the
        // last notice still notifies at once. Later calls wait out the full interval again.
        if (System.currentTimeMillis() - lastNotifyTime >= intervalMs || firstReachThreshold) {
            lastNotifyTime = System.currentTimeMillis()
            if (percent > threshold) notified = true
            sliceFileInfo?.let {
                CloudIoLog.info(
                    TAG, " $TAG onTotalProcess percent:" + percent + ", " +
                            "mByteSucess:" + transferredBytes + ", fileSize:" + CloudFileIOUtil.resolveFileSize(
                    file
                ) + " sliceFileInfo:" + sliceFileInfo + ", " + CloudIoLog.describeTaskEntity(file)
                )
            } ?: cloud.bralanix.CloudIoLog.info(
                TAG, "$TAG onTotalProcess percent:" + percent + ", " +
                        "mByteSucess:" + transferredBytes + ", fileSize:" + CloudFileIOUtil.resolveFileSize(file) + ", " + CloudIoLog.describeTaskEntity(
                    file
                )
            )
            fileTransferTaskListener.onSpeedChanged(
                file, transferredBytes, CloudFileIOUtil.resolveFileSize(file)
            )
        }
        // Fires on every call, outside the throttle.
        fileTransferTaskListener.onProgress(
            file, transferredBytes, CloudFileIOUtil.resolveFileSize(file)
        )
    }

    @Synchronized
    fun reportSliceProgress(
        file: FileTransferTaskEntity, sliceFileInfo: SliceFileInfo?, currentBytes: Long,
        totalBytes: Long, transferType: IOTransferType, fileTransferTaskListener: TransferTaskListener
    ) {
        // Slice reports throttle at 2 s, and whole-file reports at 1 s; @Synchronized is
        // reentrant, so the nested synchronized call does not block.
        updateProgress(file, sliceFileInfo, currentBytes, totalBytes, transferType, fileTransferTaskListener, 0.5, 2000L)
    }

    @Synchronized
    fun reportProgress(
        file: FileTransferTaskEntity, currentBytes: Long,
        totalBytes: Long, transferType: IOTransferType,
        fileTransferTaskListener: TransferTaskListener
    ) {
        updateProgress(file, null, currentBytes, totalBytes, transferType, fileTransferTaskListener, 0.5, 1000L)
    }

    /**
     * Replaces the running total that later deltas add to; it leaves lastNotifyTime and notified
     * unchanged.
     */
    fun setTransferredBytes(bytes: Long) {
        transferredBytes = bytes
    }
}
