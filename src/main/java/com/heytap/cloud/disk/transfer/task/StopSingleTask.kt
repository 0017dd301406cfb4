/*
 * Asks the transfer manager to stop one task, identified by module name and task id, sending the
 * action type and stop code in a Bundle, and completes the future once the manager's listener
 * fires.
 */
package com.heytap.cloud.disk.transfer.task

import android.os.Bundle
import app.cloudtask.CallbackFuture.Completer
import app.cloudtask.CallbackFuture.Launcher
import app.cloudtask.CloudTaskTransferMgr
import app.context.GlobalContext
import com.heytap.cloud.disk.TransferActionType

class StopSingleTask(
    private val taskId: String,
    private val ioModuleName: String,
    private val actionType: TransferActionType,
    private val stopCode: Int
) : Launcher<Boolean?> {
    override fun start(iAsyncTaskCallBack: Completer<Boolean?>) {
        CloudTaskTransferMgr.getInstance().stopTaskWithListener(
            GlobalContext.getContext(),
            ioModuleName,
            taskId,
            Bundle().apply {
                putInt("stop_type", actionType.value)
                putInt("stop_code", stopCode)
            }) {
            // Completion is always reported as true, whatever the stop outcome was.
            iAsyncTaskCallBack.accept(true)
        }
    }
}
