/*
 * Bridges UI actions to the backup and restore click handlers. Most entry points run their handler
 * on a background thread via ThreadUtils.runAsync and pass the Activity only as a WeakReference,
 * so a queued task does not keep the screen alive. Handlers must therefore allow for the reference
 * being cleared. The two pause methods skip the Activity and go straight to
 * BackupRestoreCoreManager with an empty BackupRestoreExtra.
 */
package com.heytap.cloud.backuprestore

import android.app.Activity
import app.callback.CheckResultCallback
import app.callback.RestoreConfigCallback
import com.heytap.cloud.backup.click.CancelBackupBtnClick
import com.heytap.cloud.backup.click.NewBackupBtnClick
import com.heytap.cloud.backup.click.RestoreBtnClick
import com.heytap.cloud.backup.click.ResumeBackupBtnClick
import com.heytap.cloud.backup.click.ResumeRestoreBtnClick
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.core.backup.PauseBackupRestoreConfig
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig
import java.lang.ref.WeakReference
import thread.ThreadUtils

object BackupRestoreOperator {

    /**
     * 取消备份操作
     */
    fun cancelBackup(
        activity: Activity,
        type: Int,
        execCallback: CheckResultCallback
    ) {
        // Wrapped before the thread hop, so only the weak reference is captured by the async
        // lambda.
        val activitySF = WeakReference(activity)
        ThreadUtils.runAsync {
            CancelBackupBtnClick().cancelBackup(activitySF, type, execCallback)
        }
    }

    fun newBackup(activity: Activity, lastBackupTime: Long) {
        val activitySF = WeakReference(activity)
        ThreadUtils.runAsync {
            NewBackupBtnClick().startManualBackup(activitySF, lastBackupTime)
        }
    }

    /**
     * Calls pauseBackup on a background thread, forwarding only pauseFrom and pauseCode from the
     * config.
     */
    fun pauseBackupRestoreAsync(config: PauseBackupRestoreConfig) {
        ThreadUtils.runAsync {
            BackupRestoreCoreManager
                .pauseBackup(config.pauseFrom, config.pauseCode, BackupRestoreExtra(""))
        }
    }

    /**
     * Unlike the other entry points, this runs on the caller's thread and calls pauseRestore
     * directly, so the caller waits until the core manager returns.
     */
    fun pauseBackupRestore(config: PauseBackupRestoreConfig) {
        BackupRestoreCoreManager
            .pauseRestore(config.pauseFrom, config.pauseCode, BackupRestoreExtra(""))
    }

    fun manualRestore(
        activity: Activity,
        config: ManualRestoreConfig,
        execCallback: RestoreConfigCallback
    ) {
        val activitySF = WeakReference(activity)
        ThreadUtils.runAsync {
            // The same config is passed both to the handler's constructor and to startRestore.
            RestoreBtnClick(config).startRestore(activitySF, config, execCallback)
        }
    }

    /**
     * 继续备份操作
     */
    fun resumeBackup(activity: Activity, type: Int) {
        val activitySF = WeakReference(activity)
        ThreadUtils.runAsync {
            ResumeBackupBtnClick(type).startResumeBackup(activitySF)
        }
    }

    /**
     * 继续恢复操作
     */
    fun resumeRestore(activity: Activity, type: Int) {
        val activitySF = WeakReference(activity)
        ThreadUtils.runAsync {
            ResumeRestoreBtnClick(type).startResumeRestore(activitySF)
        }
    }
}
