/*
 * Receives a module's prepare-phase events: when preparation starts, when its data ends, and when
 * it is cancelled.
 */
package backup.callback

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.callback.data.ModulePrepareDataEndData

interface ModulePrepareListener {
    fun onPrepareStart(moduleInfo: BackupRestoreModuleInfo)
    fun onPrepareDataEnd(prepareDataMessage: ModulePrepareDataEndData)
    fun onPrepareCancel(moduleInfo: BackupRestoreModuleInfo)
}
