/*
 * Receives transfer task events from TransferTaskCallbackManager, always on its executor thread.
 */
package com.heytap.cloud.disk.transfer.task

import app.cloud.transfer.DbResult
import com.heytap.cloud.disk.TransferActionType
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer

interface TransferTaskListener {
    /**
     * The only method without a default body, so every implementation must handle finished and
     * schedule-failed rows; the other events are optional.
     */
    fun onTaskUpdated(transfer: DalneTiaTransfer)
    fun onTaskProgress(transfer: DalneTiaTransfer) {}
    fun onTasksDeleted(dataList: List<DalneTiaTransfer>) {}
    fun onActionResult(actionType: TransferActionType, data: DbResult) {}
    fun onTaskStopped(transfer: DalneTiaTransfer) {}
    fun onResumeAllResult(actionType: TransferActionType, data: DbResult) {}
    fun onTaskStarted(data: DalneTiaTransfer) {}
    fun onTasksQueued(dataList: List<DalneTiaTransfer>) {}
}
