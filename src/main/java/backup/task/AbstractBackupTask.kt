/*
 * Declares the callback-registration and pre-run hooks that every concrete backup task must
 * supply.
 */
package backup.task

import compat2.UploadSyncExtended
import compat2.UploadSyncLegacy

abstract class AbstractBackupTask : BaseCommonTask() {

    abstract fun registerSyncCallback(syncExtended: UploadSyncExtended)

    abstract fun registerPrepareCallback(sync: UploadSyncLegacy)

    abstract fun onBeforeRun()
}
