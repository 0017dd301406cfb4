/*
 * Sorts integer module statuses from ModuleStatus into a finished set and an in-progress set.
 * Prepare failure, sync failure, cancel and complete count as finished. Preparing, prepared,
 * syncing and sync-recovering count as in progress, and NONE belongs to neither set.
 */
package com.heytap.cloud.backuprestore.helper

import com.heytap.cloud.backuprestore.ModuleStatus

object ModuleStatusChecker {
    fun isFinished(status: Int): Boolean {
        return status == ModuleStatus.PREPARE_FAILED.status
                || status == ModuleStatus.SYNC_FAILED.status
                || status == ModuleStatus.CANCEL.status
                || status == ModuleStatus.COMPLETE.status
    }

    fun isNone(status: Int): Boolean = status == ModuleStatus.NONE.status

    fun isComplete(status: Int): Boolean = status == ModuleStatus.COMPLETE.status

    fun isInProgress(status: Int): Boolean {
        return status == ModuleStatus.PREPARE_ING.status
                || status == ModuleStatus.PREPARE_END.status
                || status == ModuleStatus.SYNC_ING.status
                || status == ModuleStatus.SYNC_RECOVER_ING.status
    }
}
