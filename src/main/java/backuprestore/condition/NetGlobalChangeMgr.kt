/*
 * Watches connectivity broadcasts and turns network changes into pause or resume signals for a
 * backup/restore limit listener. registerListener stores the listener and registers a receiver.
 * Each broadcast moves to a background executor and is dropped unless full backup is supported. It
 * is then debounced so one check runs 3 s after the last change. That check reports wifi as resume
 * and any other type as a pause code chosen by type, unless a one-shot stored exemption first
 * defers the pause by 5 s.
 */
package backuprestore.condition

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils
import backup.limit.LastPackageReleaser
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import backuprestore.limit.BRExecuteConfigParam as BrExecuteConfigParam
import backuprestore.limit.GlobalChangeManager
import backuprestore.limit.LimitListener
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import app.context.GlobalContext
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient
import thread.ThreadUtils

/**
 * @description 网络全局监听器
 */
class NetGlobalChangeMgr(private val conditionName: String) : GlobalChangeManager {
    //限制监听
    private var listener: LimitListener? = null

    //执行参数配置
    private var execConfig: BrExecuteConfigParam? = null

    private val receiver: BroadcastReceiver = NetChangeReceiver(this)

    private val logTag = "NetGlobalChangeMgr"
    /**
     * Grace period used only by the exemption recheck; the debounce in dealNetChange uses its own
     * 3000 ms.
     */
    private val delayMillis = 5000L

    /**
     * Kept as one stored Runnable so removeCallbacks in dealNetChange can find and cancel the
     * pending instance; this here is the manager.
     */
    private val delayedCheck = Runnable {
        checkNetworkAfterDelay(this)
    }

    private class NetChangeReceiver(private val netChangeMgr: NetGlobalChangeMgr) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The action is read on the receiving thread and the rest runs on the executor, so
            // onReceive returns without doing the check.
            ThreadUtils.getSapiExecutor().execute {
                handleAction(action, this)
            }
        }

        private fun handleAction(action: String?, receiver: NetChangeReceiver) {
            // When full backup is unsupported every broadcast stops here, so the listener gets
            // neither pause nor resume.
            if (!CloudBackupRestoreSupportUtils.isFullBackupSupported()) {
                return
            }

            @Suppress("DEPRECATION")
            if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
                onNetChanged(receiver.netChangeMgr)
            }
        }
    }

    override fun getTag(): String {
        return conditionName
    }

    override fun registerListener(context: Context, brLimitConditionListener: LimitListener) {
        listener = brLimitConditionListener
        val intentFilter = IntentFilter()
        @Suppress("DEPRECATION")
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        try {
            BackupRestoreLog.d(logTag, " $logTag register")
            // A registration failure is only logged; the listener stays set but no broadcasts will
            // arrive.
            GlobalContext.getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
        } catch (e: Exception) {
            BackupRestoreLog.e(logTag, "DeviceStatusDispatcher.registerReceiver() failed. error = " + e.message)
        }
    }

    override fun applyCategory(brLimitConditionServerConfig: FastStableEfficient) {
    }

    override fun applyConfig(brExecuteConfigParam: BrExecuteConfigParam) {
        this.execConfig = brExecuteConfigParam
    }

    override fun toString(): String {
        return "NetGlobalChangeMgr " + this.hashCode()
    }

    companion object {
        private fun onNetChanged(netChangeMgr: NetGlobalChangeMgr) {
            netChangeMgr.dealNetChange()
        }

        private fun checkNetworkAfterDelay(netChangeMgr: NetGlobalChangeMgr) {
            val networkType = NetworkUtil.getNetworkType()
            BackupRestoreLog.d(netChangeMgr.logTag, "delayNetworkType:$networkType")
            // Runs on every delayed check, before the wifi decision, with the type just read.
            LastPackageReleaser.releaseLastPackage(networkType)
            if (NetworkUtil.isWifiType(networkType)) {
                BackupRestoreLog.d(netChangeMgr.logTag, "onNetworkChanged resumeBackupRestore")
                netChangeMgr.listener?.onCheckError(netChangeMgr.conditionName, 1)
            } else if (!NetworkUtil.isWifiType(networkType)) {
                // Any type not counted as wifi, including 0 for no network, goes through the
                // exemption check.
                netChangeMgr.handleNetworkChange(networkType)
            } else {
                BackupRestoreLog.d(netChangeMgr.logTag, "onNetworkChanged do nothing")
            }
        }

        private fun recheckWifiNetwork(netChangeMgr: NetGlobalChangeMgr) {
            val wifiNet = NetworkUtil.isWifiConnected()
            BackupRestoreLog.d(netChangeMgr.logTag, "onNetworkChanged check network again after 5s wifiNet: $wifiNet")
            if (!wifiNet) {
                // Uses the type read now, not the one that started the wait, so a drop to no
                // network during the 5 s reports no network rather than mobile.
                netChangeMgr.notifyPauseByNetType(NetworkUtil.getNetworkType())
            }
        }
    }

    private fun dealNetChange() {
        BackupRestoreLog.d(logTag, "dealNetChange…………")
        // Cancelling before posting debounces bursts: three broadcasts 1 s apart produce one
        // check, 3 s after the last.
        ThreadUtils.removeCallbacks(delayedCheck)
        ThreadUtils.postDelayed(delayedCheck, 3000L)
    }

    private fun handleNetworkChange(networkType: Int) {
        // The exemption is one-shot: clearing it below means only the first non-wifi change after
        // it was set waits; later ones pause at once.
        if (BackupSharePrefUtil.isNeedExemptNetwork(GlobalContext.getContext())) {
            BackupRestoreLog.d(logTag, "onNetworkChanged exempt once by restore wifi")
            BackupSharePrefUtil.setNeedExemptNetworkByRestore(GlobalContext.getContext(), false)
            BackupRestoreLog.i(logTag, "start delay check")
            ThreadUtils.postDelayed({
                recheckWifiNetwork(this)
            }, delayMillis)
        } else {
            BackupRestoreLog.d(logTag, "onNetworkChanged check network type: $networkType, pauseBackupRestore")
            notifyPauseByNetType(networkType)
        }
    }

    // 网络类型: 0 无网络, 1 移动网络, 2 wifi
    private fun notifyPauseByNetType(networkType: Int) {
        // Type 2 only logs an error and notifies nothing; any value outside 0 to 2, e.g. 3, takes
        // the else branch with the network-type pause code.
        when (networkType) {
            2 -> {
                BackupRestoreLog.e(logTag, "notifyNetworkPause but is wifi")
            }
            1 -> {
                listener?.onCheckErrorWithCode(conditionName, 106,
                        BackupRestoreCode.getCellularDataPausedCode())
            }
            0 -> {
                listener?.onCheckErrorWithCode(conditionName, 105,
                        BackupRestoreCode.getNoNetworkCode())
            }
            else -> {
                listener?.onCheckErrorWithCode(conditionName, 107,
                        BackupRestoreCode.getNetworkTypePauseCode())
            }
        }
    }
}
