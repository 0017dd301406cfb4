/*
 * Receives push callbacks from the mcssdk AppPushService base class. Data messages are handed to
 * ThreadUtils.runOnWorker and then forwarded to CloudPushManager only while CloudAccountManager
 * reports a login. A null data message is only logged, and so is every AppMessage payload.
 */
package com.heytap.cloud.push.service

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.annotation.WorkerThread
import account.manager.CloudAccountManager
import utils.CloudLog
import com.heytap.cloud.push.manager.CloudPushManager
import com.heytap.mcssdk.AppPushService
import com.heytap.mcssdk.mode.AppMessage
import com.heytap.mcssdk.mode.SptDataMessage
import thread.ThreadUtils

@SuppressLint("SimplePushService")
class CloudPushService : AppPushService() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // The base result is discarded; START_NOT_STICKY keeps the system from restarting the
        // service after it is killed unless a new start intent arrives.
        return START_NOT_STICKY
    }

    override fun processMessage(context: Context, message: AppMessage?) {
        CloudLog.warn(TAG, "processMessage--AppMessage->$message")
        // need handle third push, please add code
    }

    override fun processMessage(context: Context, message: SptDataMessage?) {
        if (message == null) {
            CloudLog.error(TAG, "processMessage SptDataMessage is null")
        } else {
            ThreadUtils.runOnWorker {
                dispatchPushMessage(context, message)
            }
        }
    }

    companion object {
        const val TAG = "CloudPushService"

        @WorkerThread
        @SuppressLint("CheckResult")
        private fun dispatchPushMessage(context: Context, data: SptDataMessage) {
            // Messages that arrive while logged out are dropped here and are not kept for later.
            if (!CloudAccountManager.getInstance().isLogin2) {
                CloudLog.debug(TAG, "PushService: account not login, do nothing.")
                return
            }
            CloudPushManager.getInstance().dispatchMessage(context, data)
        }
    }
}
