/*
 * Click-check step that decides whether a backup or restore may run on the current network. With
 * no connection, the request goes to dispatchFallback with a no-network toast. On Wi-Fi it passes
 * straight to dispatch2. On any other connection, the backup common config decides: if cellular
 * data is not allowed, the request falls back with a cellular toast. Otherwise a dialog is shown,
 * and the user's answer later either marks the response for cellular data and dispatches onward or
 * falls back. Both nested callbacks keep this handler to reach its tag, entry point and dispatch
 * methods.
 */
package app.backup.check

import com.heytap.cloud.R

import android.app.Activity
import app.click.check.AbstractClickCheck
import app.config4.ModuleConfigManager
import app.context.GlobalContext
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.heytap.cloud.backup.click.data.ClickCheckFrom
import com.heytap.cloud.backup.dialog.BackupDialogHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.ui.utils.ToastUtils

class ClickCheckCellularDataHandler internal constructor(//点击入口标识
    private val clickCheckFrom: ClickCheckFrom
) : AbstractClickCheck<ClickCheckRequest, ClickCheckResponse>() {
    val tag: String = "ClickCheckCellularData"

    override fun handle(request: ClickCheckRequest, response: ClickCheckResponse) {
        // Connectivity is tested before Wi-Fi, so a device with no network never reaches the
        // config lookup.
        if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
            BackupRestoreLog.debug(tag, "check $request, no network")

            dispatchFallback(request, response)
            showNetworkPrompt(request, false)
            return
        } else if (NetworkUtil.isWifiConnected()) {
            BackupRestoreLog.debug(tag, "check $request, is wlan")

            dispatch2(request, response)
            return
        }
        //当前是移动数据网络，根据后台配置判断是否允许
        val configAllowCellularData =
            ModuleConfigManager.getBackupCommonConfig().allowCellularDataBackup
        BackupRestoreLog.debug(
            tag,
            "check $request, configAllowCellularData: $configAllowCellularData"
        )
        // When the config forbids cellular data, the toast is built with isMobileData = true, so
        // it speaks of cellular use rather than of a missing network.
        if (!configAllowCellularData) {
            dispatchFallback(request, response)
            showNetworkPrompt(request, true)
        } else {
            //后台允许使用移动网络备份
            showOnActivity(
                request.activity, ShowCellularConfirmCallback(
                    request,
                    this,
                    response
                )
            )
        }
    }

    /**
     * 弹出提示
     */
    private fun showNetworkPrompt(request: ClickCheckRequest, isMobileData: Boolean) {
        showOnActivity(request.activity, ShowCellularErrorCallback(isMobileData, this))
    }


     /**
      * The chain continues only once the user answers the dialog, so on this path handle returns
      * before either dispatch happens.
      */
     class ShowCellularConfirmCallback(
        private val request: ClickCheckRequest,
        private val handler: ClickCheckCellularDataHandler,
        private val response: ClickCheckResponse
    ) : ActivityAction {

        override fun runWithActivity(activity: Activity) {
            BackupDialogHelper.showBackupItemDialog(activity, request) { isEnable: Boolean ->
                BackupRestoreLog.debug(
                    handler.tag,
                    "check $request, set isEnable: $isEnable"
                )
                if (isEnable) {
                    // The flag is set on the response before dispatch2, so later steps in the
                    // chain can see that cellular data was accepted.
                    response.isRunInCellularData = true
                    handler.dispatch2(request, response)
                } else {
                    handler.dispatchFallback(request, response)
                }
            }.show()
        }
    }

    /**
     * The toast is chosen from two inputs: isMobileData selects cellular or no-network wording,
     * and the entry point selects backup or restore text. Other entry points only log.
     */
    class ShowCellularErrorCallback(
        private val isMobileData: Boolean,
        private val handler: ClickCheckCellularDataHandler
    ) :
        ActivityAction {
        override fun runWithActivity(activity: Activity) {
            if (isMobileData) {
                if (ClickCheckFrom.FROM_MANUAL_BACKUP == handler.clickCheckFrom) {
                    ToastUtils.show(
                        activity, R.string.use_cellular_network_backup_tip
                    )
                } else if (ClickCheckFrom.FROM_RESTORE == handler.clickCheckFrom) {
                    ToastUtils.show(
                        activity, R.string.restore_allow_cellular_network_tip
                    )
                } else {
                    BackupRestoreLog.debug(
                        handler.tag,
                        "check error from: " + handler.clickCheckFrom + ", is mobile data"
                    )
                }
            } else {
                if (ClickCheckFrom.FROM_MANUAL_BACKUP == handler.clickCheckFrom) {
                    ToastUtils.show(
                        activity, R.string.network_error
                    )
                } else if (ClickCheckFrom.FROM_RESTORE == handler.clickCheckFrom) {
                    ToastUtils.show(
                        activity, R.string.home_restore_migrate_no_net
                    )
                } else {
                    BackupRestoreLog.debug(
                        handler.tag,
                        "check error from: " + handler.clickCheckFrom + ", no network"
                    )
                }
            }
        }
    }
}
