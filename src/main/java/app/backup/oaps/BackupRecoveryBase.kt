/*
 * Holds the payload and layout module info that each recovery step implementation is built with.
 */
package app.backup.oaps

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreLayoutModuleInfo

abstract class BackupRecoveryBase<T> (val data: T, val moduleInfo: BackupRestoreLayoutModuleInfo) :
  BackupRecoveryStep {
}
