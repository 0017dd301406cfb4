package com.heytap.cloud.backup.bean

/**
 * Backup or Restore transport listener's answer type.
 */
enum class BackupRestoreListenerAnswerType {
    /**
     * Declaration order fixes the ordinal values, so reordering changes ordinal() and compareTo
     * results.
     */
    ALL,

    /**
     * Backup
     */
    BACKUP,

    /**
     * Restore
     */
    RESTORE,
}
