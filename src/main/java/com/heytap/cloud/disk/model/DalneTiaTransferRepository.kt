/*
 * Keeps the transfer list for one TransferType in step with TransferTypeDispatcher. Construction
 * registers taskListener with the dispatcher, and the listener forwards task and action events to
 * transferManager, which also holds the DataUpdateCallback. Delete, pause and resume requests go
 * to the dispatcher. Per-item actions and delete wrap the caller's callback: the caller hears the
 * result first, and transferManager is updated only when the result succeeded. Pause and resume
 * for the whole type pass the caller's callback through unchanged.
 */
package com.heytap.cloud.disk.model

import app.cloud.transfer.DbResult
import utils.CloudLog
import com.heytap.cloud.disk.TransferActionType
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferBaseViewData
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher
import com.heytap.cloud.disk.transfer.action.ResultCallback
import com.heytap.cloud.disk.transfer.task.TransferTaskListener
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer

/**
 * 传输列表的数据仓库.
 */
class DalneTiaTransferRepository(
    private val transferType: TransferType,
    private val callback: DataUpdateCallback,
) {

    companion object {
        private const val TAG_TRANSFER_REPO = "DalneTiaTransferRepository"
    }

    /**
     * This class never calls the callback itself; it only hands it to transferManager, which
     * reports list changes through it.
     */
    interface DataUpdateCallback {
        fun onDataUpdate(
            transferType: TransferType,
            list: ArrayList<DalneTiaTransferBaseViewData>,
            clearFlag: Boolean = false
        )
    }

    /**
     * Built with the same callback and transfer type as this repository, so its updates are tagged
     * with this type.
     */
    private val transferManager = DalneTiaTransferRepository2(callback, transferType)

    //任务状态回调
    private val taskListener: TransferTaskListener = object : TransferTaskListener {
        // Started, progress and updated events all pass the entity to transferManager.deleteItem.
        override fun onTaskStarted(data: DalneTiaTransfer) {
            CloudLog.debug(TAG_TRANSFER_REPO, "onTaskStart data = $data")
            transferManager.deleteItem(data)
        }

        // Queued, deleted and stopped events only run the interface defaults, so they cause no
        // local change here.
        override fun onTasksQueued(list: List<DalneTiaTransfer>) {
            super.onTasksQueued(list)
        }


        override fun onTasksDeleted(list: List<DalneTiaTransfer>) {
            super.onTasksDeleted(list)
        }

        override fun onTaskProgress(data: DalneTiaTransfer) {
            CloudLog.debug(TAG_TRANSFER_REPO, "onTaskProgress data = $data")
            transferManager.deleteItem(data)
        }

        override fun onTaskStopped(transfer: DalneTiaTransfer) {
            super.onTaskStopped(transfer)
        }

        override fun onTaskUpdated(data: DalneTiaTransfer) {
            CloudLog.debug(TAG_TRANSFER_REPO, "onTaskResult data = $data")
            transferManager.deleteItem(data)
        }

        // Only successful action results refresh items, asynchronously, using result.dataList. A
        // failed result leaves the list as it is.
        override fun onActionResult(actionType: TransferActionType, result: DbResult) {
            CloudLog.debug(
                TAG_TRANSFER_REPO,
                "onPauseAllTransferTaskResume actionType = $actionType, result:$result"
            )
            if (result.isSuccess()) {
                transferManager.refreshItemsAsync(result.dataList)
            }
        }

        // Handled the same way as onActionResult: only a success triggers an asynchronous refresh
        // of the returned items.
        override fun onResumeAllResult(actionType: TransferActionType, result: DbResult) {
            CloudLog.debug(
                TAG_TRANSFER_REPO,
                "onResumeAllTransferTaskResume actionType = $actionType, result:$result" +
                        ", hashCode:${result.hashCode()}, hashCode:${result.dataList.hashCode()}"
            )
            if (result.isSuccess()) {
                transferManager.refreshItemsAsync(result.dataList)
            }
        }
    }

    /**
     * Registration happens at construction, so dispatcher events can arrive before any method of
     * this class is called.
     */
    init {
        //注册任务状态的监听
        TransferTypeDispatcher.registerListener(transferType, taskListener)
    }

    /**
     * 删除传输数据.
     *
     * @param data           数据列表
     * @param resultCallback 回调
     */
    fun deleteTransferData(
        data: List<DalneTiaTransfer?>, resultCallback: ResultCallback<DbResult>? = null
    ) {
        // The caller's callback runs before the local removal. On success, the same list passed in
        // is removed from transferManager straight away instead of waiting for a listener event.
        CloudLog.info(
            TAG_TRANSFER_REPO,
            "deleteTransferData transferType:$transferType, data: $data"
        )
        TransferTypeDispatcher.startTransfers(
            transferType,
            data as List<DalneTiaTransfer>,
            object : ResultCallback<DbResult> {
                override fun onResult(result: DbResult) {
                    resultCallback?.onResult(result)
                    //立即删掉
                    if (result.isSuccess()) {
                        transferManager.deleteItems(data)
                    }
                }
            })
    }

    /**
     * Clears the data held by transferManager.
     */
    fun release() {
        TransferTypeDispatcher.addStateListener(transferType, taskListener)
        transferManager.clear()
    }

    /**
     * Acts on every transfer of this type. No local update happens here; the caller's callback is
     * passed straight to the dispatcher.
     */
    fun pauseTransfer(resultCallback: ResultCallback<DbResult>? = null) {
        CloudLog.info(TAG_TRANSFER_REPO, "pauseTransfer type: $transferType")
        TransferTypeDispatcher.enqueueAction(
            transferType,
            TransferActionType.USER_ACTION,
            1,
            resultCallback
        )
    }

    /**
     * After a successful cancel, the item is marked failed in transferManager. On failure, only
     * the caller is told.
     */
    fun pauseItem(data: DalneTiaTransfer, resultCallback: ResultCallback<DbResult>? = null) {
        CloudLog.info(TAG_TRANSFER_REPO, "pauseItem  entity: $data")
        TransferTypeDispatcher.cancelTransfer(data, object : ResultCallback<DbResult> {
            override fun onResult(result: DbResult) {
                resultCallback?.onResult(result)
                if (result.isSuccess()) {
                    transferManager.markItemFailed(data)
                }
            }
        })
    }

    /**
     * Reloads the list through transferManager.loadData and sends nothing to the dispatcher.
     */
    fun cancelAll() {
        transferManager.loadData()
    }

    /**
     * Runs the user action for the whole type, passing the caller's callback through with no local
     * update.
     */
    fun resumeTransfer(resultCallback: ResultCallback<DbResult>? = null) {
        CloudLog.info(TAG_TRANSFER_REPO, "resumeTransfer type: $transferType")
        TransferTypeDispatcher.executeAction(
            transferType,
            TransferActionType.USER_ACTION,
            resultCallback
        )
    }

    /**
     * On success, transferStatus is set to 0 on the entity before it goes to deleteItem, so
     * transferManager receives the changed value.
     */
    fun resumeItem(data: DalneTiaTransfer, resultCallback: ResultCallback<DbResult>? = null) {
        CloudLog.info(TAG_TRANSFER_REPO, "resumeItem entity: $data")
        TransferTypeDispatcher.retryTransfer(data, object : ResultCallback<DbResult> {
            override fun onResult(result: DbResult) {
                resultCallback?.onResult(result)
                if (result.isSuccess()) {
                    data.transferStatus = 0
                    transferManager.deleteItem(data)
                }
            }
        })
    }
}
