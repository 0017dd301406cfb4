/*
 * Holds process-wide flags for disk space and for consent to transfer over mobile data, and
 * resumes upload and download tasks once per process. tryResumeTransferTaskFromInit checks storage
 * permission and network type. It then enqueues strategy actions, dispatches user actions
 * directly, or first asks on a worker thread whether mobile-data consent is still needed and
 * dispatches on the main thread only if it is not. resetNotEnoughSpaceStatus re-dispatches
 * transfers only after that first resume attempt.
 */
package com.heytap.cloud.disk

import androidx.annotation.WorkerThread
import app.cloud.permission.CloudPermissionManager
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher
import com.heytap.cloud.permission.capability.StorageCapabilityList
import peldavan.SwitchManager
import thread.ThreadUtils

/*
 *@description: 状态标记管理
 */

object DalneTiaGlobalCache {
    /**
     * 磁盘空间状态
     */
    var notEnoughSpaceStatus = true

    // 标记是否在当前进程中使用gprs传输
    private var enableUseGprsTransferInCurProgress = false
    /**
     * Set at the start of the first resume attempt, whatever its outcome. Later attempts then
     * return at once, and resetNotEnoughSpaceStatus starts re-dispatching.
     */
    private var hadResumeTransferTaskFromInit = false

    /**
     * 是否需要申请使用移动网络传输的授权
     */
    @JvmStatic
    @WorkerThread
    fun needRequestUseGprsPermission(): Boolean {
        val isEnableUseGprsTransfer = SwitchManager.getInstance().isSwitchOpen(
            "is_gprs_use_enable"
        )
        CloudLog.warn(
            "DalneTiaGlobalCache",
            "needRequestUseGprsPermissionWorker, isEnableUseGprsTransfer:$isEnableUseGprsTransfer",
        )
        // Consent is needed only when neither the in-process flag nor the persisted switch is on.
        // For example, switch off and flag false gives true, and either one on gives false.
        return !enableUseGprsTransferInCurProgress && !isEnableUseGprsTransfer
    }

    /**
     * 异步检查是否需要申请使用移动网络传输的授权
     * @param callback 回调
     */
    @JvmStatic
    fun checkGprsPermissionAsync(callback: (noNetwork: Boolean) -> Unit) {
        // The switch lookup runs on a worker thread, and the callback is then delivered on the
        // main thread.
        ThreadUtils.runOnWorkThread {
            checkGprsPermissionInBackground(callback)
        }
    }

    private fun checkGprsPermissionInBackground(callback: (Boolean) -> Unit) {
        // Holds the needRequestUseGprsPermission result. Any throwable is logged and treated as
        // true, so callers behave as if consent were still required.
        val isEnableUseGprsTransfer = try {
            needRequestUseGprsPermission()
        } catch (t: Throwable) {
            val exception = t.message
            CloudLog.e(
                "DalneTiaGlobalCache",
                "needRequestUseGprsPermissionAsync error: $exception"
            )
            true
        }
        ThreadUtils.runOnMainThread {
            invokeCallback(callback, isEnableUseGprsTransfer)
        }
    }

    private fun invokeCallback(callback: (Boolean) -> Unit, isEnableUseGprsTransfer: Boolean) {
        callback(isEnableUseGprsTransfer) // 调用回调函数，并传递 boolean 类型参数
    }

    private fun dispatchUserTransfers() {
        // Both directions are dispatched at once as user actions, upload first.
        TransferTypeDispatcher.executeAction(TransferType.TYPE_UPLOAD, TransferActionType.USER_ACTION)
        TransferTypeDispatcher.executeAction(TransferType.TYPE_DOWNLOAD, TransferActionType.USER_ACTION)
    }

    fun resetNotEnoughSpaceStatus() {
        CloudLog.warn(
            "DalneTiaGlobalCache",
            "resetNotEnoughSpaceStatus call. hadResumeTransferTaskFromInit:$hadResumeTransferTaskFromInit",
        )
        notEnoughSpaceStatus = true
        // Before the first resume this only resets the flag to "space enough". After it, uploads and downloads are
        // re-enqueued.
        if (hadResumeTransferTaskFromInit) {
            // 已从初始化恢复过传输任务时，重新触发上传和下载
            dispatchUserTransfers()
        }
    }

    /**
     * The flag lives only in memory, so it lasts for this process. While it is true,
     * needRequestUseGprsPermission returns false whatever the switch says.
     */
    fun setEnableUseGprsTransferInCurProgress(enable: Boolean = true) {
        this.enableUseGprsTransferInCurProgress = enable
        CloudLog.warn(
            "DalneTiaGlobalCache",
            "setEnableUseGprsTransferInCurProgress :" +
                this.enableUseGprsTransferInCurProgress + " "
        )
    }

    fun tryResumeTransferTaskFromInit() {
        CloudLog.warn(
            "DalneTiaGlobalCache",
            "tryResumeTransferTaskFromInit :" +
                this.hadResumeTransferTaskFromInit + " "
        )
        if (this.hadResumeTransferTaskFromInit) {
            return
        }

        // Set before any check, so an attempt without permission or with consent refused still
        // counts as the one attempt.
        this.hadResumeTransferTaskFromInit = true

        // 检测权限
        val noPermission = !CloudPermissionManager().isAllGranted(
            GlobalContext.getContext(),
            StorageCapabilityList.manageStorage
        )
        // Without manage-storage permission, both directions are enqueued as strategy actions
        // instead of being dispatched, with 0 passed as the last argument.
        if (noPermission) {
            CloudLog.warn("DalneTiaGlobalCache", "tryResumeTransferTaskFromInit no permission ")
            TransferTypeDispatcher.enqueueAction(TransferType.TYPE_UPLOAD, TransferActionType.STRATEGY_ACTION, 0)
            TransferTypeDispatcher.enqueueAction(TransferType.TYPE_DOWNLOAD, TransferActionType.STRATEGY_ACTION, 0)
            return
        }

        // 非移动网络直接继续传输
        if (!NetworkUtil.isMobileDataNetwork(GlobalContext.getContext())) {
            dispatchUserTransfers()
            return
        }

        // 移动网络下先检查是否需要授权
        checkGprsPermissionAsync { noNetwork ->
            if (noNetwork) {
                CloudLog.warn(
                    "DalneTiaGlobalCache",
                    "tryResumeTransferTaskFromInit no net (needRequestUseGprsPermission=$noNetwork)"
                )
                return@checkGprsPermissionAsync
            }
            dispatchUserTransfers()
        }
    }
}
