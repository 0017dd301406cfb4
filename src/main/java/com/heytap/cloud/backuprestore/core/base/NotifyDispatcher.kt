/*
 * Hands each runnable to the notify dispatch executor without any check or logging.
 */
package com.heytap.cloud.backuprestore.core.base

import thread.ThreadUtils

class NotifyDispatcher {

    private val tag = "BackupRestoreNotifyDispatch"

    fun dispatch(runnable: Runnable) {
        ThreadUtils.notifyDispatchExecutor().execute {
            runnable.run()
        }
    }
}
