/*
 * Sends transfer events for one transfer type to the notification manager. An action result with
 * data is turned into view data and sent as one batch bean tagged with this handler's type value.
 * Start, progress and update events each log the task and send it on its own. Stop, delete, queue
 * and resume-all events only call the default listener behaviour.
 */
package app.transfer

import com.heytap.cloud.disk.TransferActionType
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferViewData
import com.heytap.cloud.disk.transfer.task.TransferTaskListener
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.nearme.dalnetia.module.notification.DalneTiaNotificationManager
import com.nearme.dalnetia.module.notification.bean.DalneTiaTransferDataBean
import app.cloud.transfer.DbResult
import utils.CloudLog

internal class NotifyTransferHandler(private val transferType: TransferType) : TransferTaskListener {

    public override fun onActionResult(type: TransferActionType, dbResult: DbResult) {
        super.onActionResult(type, dbResult)
        // An empty result sends nothing. Otherwise each record is wrapped with
        // DalneTiaTransferViewData.create in input order, so three records give one bean holding
        // three view items.
        if (dbResult.dataList.isNotEmpty()) {
            val dataList = ArrayList<DalneTiaTransferViewData>()
            for (data in dbResult.dataList) {
                dataList.add(DalneTiaTransferViewData.create(data))
            }
            DalneTiaNotificationManager.getInstance()
                .dispatchNotification(
                    DalneTiaTransferDataBean(
                        dataList,
                        2,
                        transferType.value
                    )
                )
        }
    }

    public override fun onResumeAllResult(type: TransferActionType, dbResult: DbResult) {
        super.onResumeAllResult(type, dbResult)

    }

    /**
     * Progress, start and update all pass through notifyTransfer, so the manager gets the task on
     * every event, including every progress tick.
     */
    public override fun onTaskProgress(task: DalneTiaTransfer) {
        CloudLog.warn("TransferNotifyHandler", "onTaskProgress data:$task")
        notifyTransfer(task)
    }

    public override fun onTaskStarted(task: DalneTiaTransfer) {
        CloudLog.warn("TransferNotifyHandler", "onTaskStart data:$task")
        notifyTransfer(task)
    }

    public override fun onTaskStopped(task: DalneTiaTransfer) {
        super.onTaskStopped(task)

    }

    public override fun onTaskUpdated(task: DalneTiaTransfer) {
        CloudLog.warn("TransferNotifyHandler", "onTaskResult data:$task")
        notifyTransfer(task)
    }

    public override fun onTasksDeleted(tasks: List<DalneTiaTransfer>) {
        super.onTasksDeleted(tasks)
    }

    public override fun onTasksQueued(tasks: List<DalneTiaTransfer>) {
        super.onTasksQueued(tasks)
    }

    /**
     * Sends the task entity itself, not a batch bean, so single-task events skip the view-data
     * step used in onActionResult.
     */
    private fun notifyTransfer(task: DalneTiaTransfer) {
        DalneTiaNotificationManager.getInstance().dispatchNotification(task)
    }

    public companion object
}
