/*
 * Receives push messages as a service. Plain app messages are only logged. A data message is
 * passed to PushDispatcher, but only when it is non-null and an account is logged in; otherwise it
 * is dropped after a log line.
 */
package com.cloud.push.service

import account.LoginManager
import android.content.Context
import android.content.Intent
import com.heytap.mcssdk.AppPushService
import com.heytap.mcssdk.mode.AppMessage
import com.heytap.mcssdk.mode.SptDataMessage
import logging.Logger
import x7.PushDispatcher

class CloudPushService : AppPushService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Not sticky, so if the system kills the service, it is not restarted until a new intent
        // arrives.
        return START_NOT_STICKY
    }

    override fun processMessage(context: Context, message: AppMessage?) {
        Logger.info(TAG, "processMessage--AppMessage->${message}")
    }

    override fun processMessage(context: Context, message: SptDataMessage?) {
        if (message == null) {
            Logger.warn(TAG, "processMessage SptDataMessage is null")
            return
        }

        // Pushes that arrive while logged out are discarded rather than queued.
        if (!LoginManager.getInstance().isLogin()) {
            Logger.debug(TAG, "PushService: account not login, do nothing.")
            return
        }

        PushDispatcher.getInstance().processMessage(context, message)
    }

    companion object {
        private const val TAG = "CloudPushService"
    }
}
