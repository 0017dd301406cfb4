/*
 * Wraps another BackupRestoreListener and forwards each callback to it unchanged, unless the
 * callback's info belongs to the opposite operation from the one this wrapper was built for. A
 * BACKUP wrapper drops callbacks whose info reports a restore, and a RESTORE wrapper drops those
 * whose info reports a backup. A null info, or any other answer type, lets the callback through.
 * Dropped callbacks are logged at debug level, except module status changes, and the class is open
 * so subclasses can override single callbacks.
 */
package com.heytap.cloud.backup.bean

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.BackupRestoreListener
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

/**
 * 可中断的回调
 *
 */
open class InterruptibleBackupRestoreListener(
    private val answerType: BackupRestoreListenerAnswerType,
    private val listener: BackupRestoreListener
) : BackupRestoreListener {
    private val TAG = "BackupRestoreAnswerListener"

    /**
     * 判断是否中断回调，规则是：
     *
     *
     *  * 当前为备份，当前及之前操作为恢复，中断回调
     *  * 当前为恢复，当前及之前操作为备份，中断回调
     *
     * @return true，中断回调
     */
    private fun shouldInterrupt(originalInfo: BackupRestoreInfo?): Boolean {
        if (answerType == BackupRestoreListenerAnswerType.BACKUP && originalInfo != null && originalInfo.isRestore()) {
            return true
        }
        // A null info never interrupts, so onCancel and onResume, which accept null, pass such
        // calls straight to the wrapped listener.
        return answerType == BackupRestoreListenerAnswerType.RESTORE && originalInfo != null && originalInfo.isBackup()
    }

    /**
     * Each override runs the same check first: if it interrupts, it logs and returns without
     * calling the wrapped listener; otherwise it delegates with the same arguments.
     */
    override fun onStart(originalInfo: BackupRestoreInfo) {
        if (shouldInterrupt(originalInfo)) {
            BackupRestoreLog.debug(TAG, "interrupt notify onPrepare")
            return
        }
        listener.onStart(originalInfo)
    }

    override fun onComplete(originalInfo: BackupRestoreInfo) {
        if (shouldInterrupt(originalInfo)) {
            BackupRestoreLog.debug(TAG, "interrupt notify onSync")
            return
        }
        listener.onComplete(originalInfo)
    }

    /**
     * With a null originalInfo, shouldInterrupt returns false and the cancel is always forwarded.
     */
    override fun onCancel(originalInfo: BackupRestoreInfo?) {
        if (shouldInterrupt(originalInfo)) {
            BackupRestoreLog.debug(TAG, "interrupt notify onPaused")
            return
        }
        listener.onCancel(originalInfo)
    }

    override fun onPause(originalInfo: BackupRestoreInfo) {
        if (shouldInterrupt(originalInfo)) {
            BackupRestoreLog.debug(TAG, "interrupt notify onComplete")
            return
        }
        listener.onPause(originalInfo)
    }

    override fun onResume(backupRestoreInfo: BackupRestoreInfo?) {
        if (shouldInterrupt(backupRestoreInfo)) {
            BackupRestoreLog.debug(TAG, "interrupt notify onCanceled")
            return
        }
        listener.onResume(backupRestoreInfo)
    }

    override fun onFailed(originalInfo: BackupRestoreInfo) {
        if (shouldInterrupt(originalInfo)) {
            BackupRestoreLog.debug(TAG, "interrupt notify onPreStart")
            return
        }
        listener.onFailed(originalInfo)
    }

    override fun onModuleStatusChanged(
        originalInfo: BackupRestoreInfo,
        moduleInfo: BackupRestoreModuleInfo
    ) {
        // Unlike the other callbacks, a dropped module status change writes no log line.
        if (shouldInterrupt(originalInfo)) {
            return
        }
        listener.onModuleStatusChanged(originalInfo, moduleInfo)
    }

    override fun onPrepare(originalInfo: BackupRestoreInfo) {
        if (shouldInterrupt(originalInfo)) {
            BackupRestoreLog.debug(TAG, "interrupt notify onFailed")
            return
        }
        listener.onPrepare(originalInfo)
    }

    /**
     * Only originalInfo decides the interrupt; checkFailError is never inspected and is forwarded
     * as received.
     */
    override fun onCheckFailed(originalInfo: BackupRestoreInfo, checkFailError: BackupRestoreCode) {
        if (shouldInterrupt(originalInfo)) {
            BackupRestoreLog.debug(TAG, "interrupt notify onCheckEnvFailed")
            return
        }
        listener.onCheckFailed(originalInfo, checkFailError)
    }

    override fun onSyncFinished(originalInfo: BackupRestoreInfo) {
        if (shouldInterrupt(originalInfo)) {
            BackupRestoreLog.debug(TAG, "interrupt notify onStart")
            return
        }
        listener.onSyncFinished(originalInfo)
    }
}
