/*
 * Wraps the list of backup/restore options read from config.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep
import app.backup.config2.BackupOptConfigLoader

@Keep
data class BackupRestoreOptConfig(
    val opts: List<BackupRestoreOpt>
) {
    companion object {
        /**
         * Builds nothing itself; the default comes entirely from
         * BackupOptConfigLoader.loadAssetOptConfig.
         */
        fun getDefault(): BackupRestoreOptConfig {
            return BackupOptConfigLoader.loadAssetOptConfig()
        }
    }
}
