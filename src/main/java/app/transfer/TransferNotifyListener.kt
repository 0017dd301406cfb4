/*
 * Forwards transfer task events to the SDK notification manager, but only for transfers whose
 * source equals the cloud source value. Status updates map success and fail to an upload-finish
 * call carrying a boolean, and pause to an upload-pause call, while progress is passed on as a
 * double. Deletions and action results are forwarded only when at least one listed item has the
 * cloud source. The queued, started and resume-all callbacks do nothing.
 */
package app.transfer

import app.cloud.transfer.DbResult
import com.heytap.cloud.disk.TransferActionType
import com.heytap.cloud.disk.transfer.task.TransferTaskListener
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.nearme.dalnetia.manager.sdknotify.SDKNotifyManager

class TransferNotifyListener : TransferTaskListener {

    override fun onTasksQueued(dataList: List<DalneTiaTransfer>) {
    }

    override fun onTaskStarted(data: DalneTiaTransfer) {
    }

    override fun onTaskUpdated(data: DalneTiaTransfer) {
        if (data.source != TRANSFER_SOURCE_CLOUD) return
        // Any other status value matches no branch, so no SDK call is made for it.
        when (data.transferStatus) {
            TRANSFER_STATUS_SUCCESS -> {
                SDKNotifyManager.getInstance()
                    .notifyUploadFinish(data.localPath, true)
            }
            TRANSFER_STATUS_FAIL -> {
                SDKNotifyManager.getInstance()
                    .notifyUploadFinish(data.localPath, false)
            }
            TRANSFER_STATUS_PAUSE -> {
                SDKNotifyManager.getInstance().notifyUploadPause(data.localPath)
            }
        }
    }

    override fun onTaskProgress(data: DalneTiaTransfer) {
        if (data.source != TRANSFER_SOURCE_CLOUD) return
        SDKNotifyManager.getInstance().notifyUploadProgress(
            data.localPath,
            data.transferProgress.toDouble()
        )
    }

    override fun onTaskStopped(transfer: DalneTiaTransfer) {
        super.onTaskStopped(transfer)
    }

    override fun onTasksDeleted(dataList: List<DalneTiaTransfer>) {
        // If no item matches, find returns null and the elvis returns early; otherwise the full
        // list, including items from other sources, goes to notifyDeleteItems.
        dataList.find { it.source == TRANSFER_SOURCE_CLOUD } ?: return
        SDKNotifyManager.getInstance().notifyDeleteItems(dataList)
    }

    override fun onResumeAllResult(actionType: TransferActionType, data: DbResult) {
    }

    override fun onActionResult(actionType: TransferActionType, data: DbResult) {
        // actionType is not checked, so any action result that lists a cloud-source item triggers
        // notifyAllPause.
        data.dataList.find { it.source == TRANSFER_SOURCE_CLOUD } ?: return
        SDKNotifyManager.getInstance().notifyAllPause()
    }

    companion object {
        // Only transfers from this source are reported to the SDK
        private const val TRANSFER_SOURCE_CLOUD = 2
        /**
         * Compared against transferStatus in onTaskUpdated.
         */
        private const val TRANSFER_STATUS_SUCCESS = 4
        private const val TRANSFER_STATUS_FAIL = 3
        private const val TRANSFER_STATUS_PAUSE = 2
    }
}
