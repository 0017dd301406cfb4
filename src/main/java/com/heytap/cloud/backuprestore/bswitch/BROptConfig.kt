/*
 * Gives the location of the OPT config file and the list of OPT entries from the module config.
 * Only entries whose optId BackupRestoreOptHelper.hasOpt accepts are kept, and each dropped optId
 * is logged.
 */
package com.heytap.cloud.backuprestore.bswitch

import androidx.annotation.WorkerThread
import app.config4.ModuleConfigManager
import app.context.GlobalContext
import com.heytap.cloud.backup.util.BackupRestoreOptHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.BackupRestoreOpt
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

object BROptConfig {

    private const val TAG = "BROptConfig"

    /**
     * OPT业务监听器
     */
    private val listenerSet by lazy {
        CopyOnWriteArraySet<Any>()
    }

    /**
     * 获取OPT配置文件路径
     */
    fun getConfigPath(): String {
        // Builds the path under the app's private files directory as
        // backup_config/back_opt_config.json, and rebuilds it on every call.
        return (GlobalContext.getContext().filesDir.absolutePath + File.separator + "backup_config"
                + File.separator + "back_opt_config.json")
    }

    /**
     * 获取OPT业务列表
     */
    @WorkerThread
    fun getOptList(): List<BackupRestoreOpt> {
        // Reads the config on each call. The filter keeps the remaining entries in their original
        // order, and an empty opts list gives an empty result.
        return ModuleConfigManager.getBackupRestoreOptConfig().opts
            .filter {
                val hasOpt = BackupRestoreOptHelper.hasOpt(it.optId)
                if (!hasOpt) {
                    BackupRestoreLog.d(TAG, "getOptList: optId:${it.optId} is not exist")
                }
                hasOpt
            }
    }

}
