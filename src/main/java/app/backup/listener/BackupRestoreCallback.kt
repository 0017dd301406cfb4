/*
 * Extends the base backup/restore callback with a hook that reports progress changes.
 */
package app.backup.listener

import backuprestore.callback.BackupRestoreCallback as BackupRestoreBaseCallback

/**
 * 在BackupRestoreBaseCallback基础上增加进度变化回调
 */
interface BackupRestoreCallback : BackupRestoreBaseCallback {
    fun onProgressChanged(progress: Int)
}
