/*
 * Asks the transfer manager to stop every task of one IO module, passing the action type and stop
 * code in a Bundle, and completes the future once the manager's lambda runs.
 */
package com.heytap.cloud.disk.transfer.task

import android.os.Bundle
import app.cloudtask.CallbackFuture.Completer
import app.cloudtask.CallbackFuture.Launcher
import app.cloudtask.CloudTaskTransferMgr
import app.context.GlobalContext
import com.heytap.cloud.disk.TransferActionType

class StopModuleTask(
    private val ioModuleName: String,
    private val actionType: TransferActionType,
    private val stopCode: Int
) : Launcher<Boolean?> {
    /**
     * The completer only ever receives true; no failure path reaches it here.
     */
    override fun start(iAsyncTaskCallBack: Completer<Boolean?>) {
        CloudTaskTransferMgr.getInstance().stopAllTasks(
            GlobalContext.getContext(),
            ioModuleName,
            Bundle().apply {
                putInt("stop_type", actionType.value)
                putInt("stop_code", stopCode)
            }) { iAsyncTaskCallBack.accept(true) }
    }
}
