/*
 * Wraps a lazily built TaskScheduler for backup/restore CloudTasks and exposes running checks,
 * submission and a blocking stop-all. stopAll turns the scheduler's callback-based stop into a
 * call that waits on a CallbackFuture. stopAllAsync hands the future's callback to the scheduler,
 * and notifyStopped completes it with null once the scheduler reports the stop. Only after that is
 * the end logged.
 */
package com.heytap.cloud.backuprestore.scheduler

import android.os.Bundle
import app.backup.listener.BackupRestoreCallback
import app.cloudtask.CloudTask
import app.cloudtask.TaskScheduler
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.CallbackFuture
import com.heytap.cloud.scheduler.bean.CloudTaskThreadPoolConfig

class BackupRestoreOperateScheduler {
    companion object
    /**
     * The scheduler is built on first use by any method, so constructing this class creates no
     * scheduler.
     */
    private val cloudTaskScheduler: TaskScheduler<BackupRestoreCallback, OperateStatus> by lazy {
        TaskScheduler(
            "BackupRestore", CloudTaskThreadPoolConfig(
                1, "backupRestoreThread", 10000L
            )
        )
    }

    fun isTaskRunning(taskId: String): Boolean {
        return cloudTaskScheduler.isTaskRunning(taskId)
    }

    fun submitTask(cloudTask: CloudTask<BackupRestoreCallback, OperateStatus>) {
        cloudTaskScheduler.submit(cloudTask)
    }

    fun stopAll(bundle: Bundle) {
        CallbackFuture<Any?>().await(CallbackFuture.Task {
            stopAllAsync(bundle, it)
        })
        BackupRestoreLog.d("BackupRestoreOperateScheduler", "stopAll end...")
    }

    private fun stopAllAsync(bundle: Bundle, callback: CallbackFuture.Callback2<Any?>) {
        cloudTaskScheduler.stopAll(bundle) {
            notifyStopped(callback, it)
        }
    }

    private fun notifyStopped(callback: CallbackFuture.Callback2<Any?>, bundle: Bundle) {
        callback.accept(null)
    }
}
