/*
 * Supplies a new FileExistCheckerImpl as the BackupBuilder on each createEngine call.
 */
package backup.sync

import com.cloud.framework.io.impl.quick.FileExistCheckerImpl

object SyncEngineFactory {
    fun createEngine(): BackupBuilder {
        return FileExistCheckerImpl()
    }
}
