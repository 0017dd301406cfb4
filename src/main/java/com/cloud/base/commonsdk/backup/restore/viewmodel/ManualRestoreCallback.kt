/*
 * Passes a confirmed manual restore config to BackupRestoreCoreManager.restore with a new
 * BackupRestoreExtra; when confirm is false, nothing runs.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import app.callback.RestoreConfigCallback
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig

class ManualRestoreCallback : RestoreConfigCallback {
    override fun onConfig(
        confirm: Boolean,
        config: ManualRestoreConfig
    ) {
        if(confirm) {
            BackupRestoreCoreManager.restore(config, BackupRestoreExtra(""))
        }
    }
}
