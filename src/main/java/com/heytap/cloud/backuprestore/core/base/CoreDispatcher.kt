/*
 * Runs each runnable on the core dispatch executor, but only when LocalSpaceUtils reports enough
 * internal space. It logs the start, the end and the elapsed nanoseconds under an id taken from
 * the runnable's toString().
 */
package com.heytap.cloud.backuprestore.core.base

import android.util.Log
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.LocalSpaceUtils
import thread.ThreadUtils

class CoreDispatcher {

    private val TAG = "BackupRestoreCoreDispatch"

    fun dispatch(runnable: Runnable) {
        // The id is computed on the calling thread, so the dispatch log and the run logs share the
        // same id.
        val id: String = runnable.toString()
        BackupRestoreLog.debug(TAG, "dispatch id: $id")
        ThreadUtils.coreDispatchExecutor().execute {
            val startTime = System.nanoTime()
            BackupRestoreLog.debug(TAG, "start run id: $id")
            //内部存储空间不足时不执行任务
            if (LocalSpaceUtils.hasEnoughInternalSpace()) {
                runnable.run()
            } else {
                BackupRestoreLog.error(TAG, "dispatch fail getInternalAvailableSize == 0")
                Log.e(TAG, "dispatch fail getInternalAvailableSize == 0")
            }
            // Timing is still logged when the runnable was skipped for lack of space.
            val endTime = System.nanoTime()
            val taskTime = endTime - startTime
            BackupRestoreLog.debug(TAG, "end run id: $id, run time: $taskTime ns")
        }
    }
}
