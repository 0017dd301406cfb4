package com.cloud.base.commonsdk.backup.data

/**
 * Holds a process-wide flag that the backup packet count changed; callers set, read and clear it
 * explicitly.
 */
object DataChangeManager {
    private var backupPacketNumChanged = false

    fun isBackupPacketNumChanged() = backupPacketNumChanged

    fun setBackupPacketNumChanged() {
        backupPacketNumChanged = true
    }

    fun unSetBackupPacketNumChanged() {
        backupPacketNumChanged = false
    }
}
