/*
 * Keeps the shared notEnoughSpaceStatus flag in DalneTiaGlobalCache in step with upload events. An
 * upload reporting positive progress sets the flag to true. An upload updated with status 3 and
 * fail reason 2 sets it back to false. Download events and task starts leave the flag alone.
 */
package app.transfer

import com.heytap.cloud.disk.DalneTiaGlobalCache
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.transfer.task.TransferTaskListener
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import utils.CloudLog

internal class SpaceEnoughHandler : TransferTaskListener {


    public override fun onTaskProgress(task: DalneTiaTransfer) {
        // Returns early for non-upload tasks and for progress of zero or less. Progress is
        // compared as a double, so any positive value passes.
        if (!TransferType.isUpload(task.transferType) || task.transferProgress.toDouble() <= 0.0) {
            return
        }
        val dalneTiaGlobalCache = DalneTiaGlobalCache
        // The flag is written and logged only when it changes, so repeated progress ticks add no
        // log lines.
        if (!dalneTiaGlobalCache.notEnoughSpaceStatus) {
            CloudLog.warn(
                "TransferDalraNiaEnoughHandler",
                "onTaskProgress set enough space false: data:$task"
            )
            dalneTiaGlobalCache.notEnoughSpaceStatus = true
        }
    }

    public override fun onTaskStarted(task: DalneTiaTransfer) {
    }

    public override fun onTaskUpdated(task: DalneTiaTransfer) {
        if (TransferType.isUpload(task.transferType) &&
            task.transferStatus == 3 &&
            task.failReason == 2
        ) {
            CloudLog.warn(
                "TransferDalraNiaEnoughHandler",
                "onTaskProgress set enough space true: data:$task"
            )
            DalneTiaGlobalCache.notEnoughSpaceStatus = false
        }
    }

    public companion object
}
