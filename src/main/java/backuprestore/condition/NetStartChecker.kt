/*
 * Decides whether a backup or restore may start or continue on the current network, returning a
 * BackupRestoreCode. checkBeforeStart must run first to store the execution config; check then
 * requires a connection, lets wifi pass, and allows mobile data only when that config permits
 * cellular running.
 */
package backuprestore.condition

import app.context.GlobalContext
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import backuprestore.limit.BRExecuteConfigParam as BrExecuteConfigParam
import backuprestore.limit.StartChecker
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient

/**
 * @desc 启动和执行阶段网络检查
 */
class NetStartChecker : StartChecker {
    private val logTag = "NetStartChecker"
    //执行参数配置
    private var execConfig: BrExecuteConfigParam? = null

    override fun checkBeforeStart(
        brExecuteConfigParam: BrExecuteConfigParam,
        brLimitConditionServerConfig: FastStableEfficient
    ) {
        this.execConfig = brExecuteConfigParam
    }

    override fun check(): BackupRestoreCode? {
        val code = checkNetworkAvailable()
        // Any result other than pass is returned at once, so without a connection the cellular
        // setting is never read.
        if (code != BackupRestoreCode.getCheckPass()) {
            return code
        }
        return checkCellularData()
    }

    private fun checkNetworkAvailable(): BackupRestoreCode {
        if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
            return BackupRestoreCode.getNoNetworkCode()
        }
        return BackupRestoreCode.getCheckPass()
    }

    private fun checkCellularData(): BackupRestoreCode {
        val isWifiConnected = NetworkUtil.isWifiConnected()
        // Without a stored config, e.g. check called before checkBeforeStart, this is false, so
        // mobile data yields the cellular-paused code.
        val canRunInCellular = execConfig?.isRunInCellularData() ?: false
        BackupRestoreLog.d(logTag, "startCheckCellularData runInCellularData:$canRunInCellular, $execConfig")
        if (isWifiConnected) {
            return BackupRestoreCode.getCheckPass()
        }
        val isMobileDataEnabled = NetworkUtil.isMobileDataNetwork(GlobalContext.getContext())
        // Example: no wifi, mobile data on, cellular not allowed gives the cellular-paused code;
        // connected but neither wifi nor mobile data gives the network-type pause code.
        return when {
            isMobileDataEnabled && canRunInCellular -> BackupRestoreCode.getCheckPass()
            isMobileDataEnabled -> BackupRestoreCode.getCellularDataPausedCode()
            else -> BackupRestoreCode.getNetworkTypePauseCode()
        }
    }

    override fun toString(): String {
        return logTag
    }
}
