/*
 * Picks the server-side limit config for manual backup, automatic backup or restore and flattens
 * it into a list of FastStableEfficient conditions. getConditionList fetches the config from
 * ModuleConfigManager on every call and passes the chosen BackupRestoreLimitConfig to
 * toConditionList. toConditionList adds the battery, full-screen and temperature entries only when
 * they are non-null, always appends the network entry, and logs the result.
 */
package backup.condition

import app.config4.ModuleConfigManager
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.BackupRestoreLimitConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BatteryCharge
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient
import com.heytap.cloud.server.config.module.backup.bean.category.FullScreen
import com.heytap.cloud.server.config.module.backup.bean.category.Temperature

/**
 * 服务端服务条件配置入口
 */
object BackupConditionRepo {
    private val TAG = "BRServerConditionRepo"

    /**
     * 获取服务端条件配置列表
     * @param isBackup 是否为备份，true表示备份，false表示恢复
     * @param isManual 是否为手动，true表示手动，false表示自动
     */
    fun getConditionList(isBackup: Boolean, isManual: Boolean): MutableList<FastStableEfficient> {
        // isBackup is checked first, and isManual only matters for backup. Restore has a single
        // config, so (isBackup=false, isManual=true) and (false, false) both read
        // restoreLimitConfig.
        return if (isBackup) {
            if (isManual) {
                toConditionList(
                    ModuleConfigManager.getBackupFastStableEfficientConfig().manualBackupLimitConfig
                )
            } else {
                toConditionList(
                    ModuleConfigManager.getBackupFastStableEfficientConfig().autoBackupLimitConfig
                )
            }
        } else {
            toConditionList(
                ModuleConfigManager.getBackupFastStableEfficientConfig().restoreLimitConfig
            )
        }
    }

    /**
     * 把条件配置转为List<FastStableEfficient>
     * @param config 条件配置
     */
    private fun toConditionList(config: BackupRestoreLimitConfig): MutableList<FastStableEfficient> {
        // Entries keep the order battery, full screen, temperature, net. If all three optional
        // fields are null, the list holds just the net entry, so it is never empty.
        val list = mutableListOf<FastStableEfficient>().apply {
            config.batteryCharge?.let { add(it) }
            config.fullScreen?.let { add(it) }
            config.temperature?.let { add(it) }
            add(config.net)
        }
        BackupRestoreLog.d(TAG, "getConditionConfigAsList: $list")
        return list
    }
}
