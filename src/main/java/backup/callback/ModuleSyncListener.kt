/*
 * Receives a module's sync events: when the sync starts, when its end data arrives, and when it is
 * cancelled.
 */
package backup.callback

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData

interface ModuleSyncListener {
    fun onSyncStart(moduleInfo: BackupRestoreModuleInfo)
    fun onSyncEndData(syncDataMessage: ModuleSyncEndData)
    fun onSyncCancel(moduleInfo: BackupRestoreModuleInfo)
}
