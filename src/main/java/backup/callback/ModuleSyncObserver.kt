/*
 * Observes a module's sync: its beginning, its end data and its failure, each reported per module.
 */
package backup.callback

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData

interface ModuleSyncObserver {
    fun onSyncBegin(moduleInfo: BackupRestoreModuleInfo)
    fun onSyncEndData(syncDataMessage: ModuleSyncEndData)
    fun onSyncFailed(moduleInfo: BackupRestoreModuleInfo)
}
