/*
 * Contract for resuming a backup or restore by type; brExtra defaults to null.
 */
package com.heytap.cloud.backuprestore

import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra

interface BackupRestoreResumer {
    /**
     * 继续备份恢复
     * @param type 类型
     */
    fun resumeBackupRestore(type: Int, brExtra: BackupRestoreExtra? = null)
}
