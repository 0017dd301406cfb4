/*
 * Runs as a WorkManager worker and calls AliveHelper.startWork again, but only when the current
 * process name equals the one AliveHelper reports as its target. In any other process it only
 * logs. It reports success either way, so a failed name check never causes a retry.
 */
package com.cloud.base.commonsdk.backup.module.wx

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import logging.Logger
import k2.AliveHelper

class WxEnableAliveWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {
    companion object {
        private const val TAG = "WxEnableAliveWorker"
    }

    override fun doWork(): Result {
        Logger.info(TAG, "doWork")
        AliveHelper.apply {
            if (getCurrentProcessName() == getTargetProcessName()) {
                Logger.info(TAG, "process is running , start work again")
                startWork()
            }
        }
        return Result.success()
    }
}
