/*
 * Runs a one-time, server-driven check that can turn off every sync switch and tell the user why.
 * doCheckCloseProcess first reads the stored closed flag from CheckCloseStore, which
 * initCheckClose sets up. It then asks SwitchController whether any switch is on, and only then
 * queries the server. On a needClose answer it broadcasts a switch event and turns all switches
 * off with the save-cost action. It then confirms the close to the server, posts a notification,
 * and stores the flag so later runs return early.
 */
package com.heytap.cloud.cloudswitch.check

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.Keep
import androidx.core.app.NotificationCompat

import router.ServiceLocator

import com.heytap.cloud.cloudswitch.bean.SwitchAction
import com.heytap.cloud.cloudswitch.controller.SwitchController
import com.heytap.cloud.cloudswitch.push.bean.CloudTipsMessage
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.proxy.CloudAppNetReqProxy
import com.heytap.cloud.netrequest.proxy.CloudServiceFactory
import com.heytap.cloud.router.service.OppoUIProvider

import checkclose.CheckCloseStore

import common.LogUtil
import peldavan.SwitchManager

import com.heytap.cloud.pure.thirdapp.AppDataFileListResult

import net.ellazo.EventDispatcher

import com.heytap.cloud.notification.api.NotificationHelper

import notifybean.TextNotificationBean

import thread.ThreadUtils

import app.support.AppContextHolder

import switchevents.SwitchEvents

object CheckCloseManager {

    /**
     * Initialises CheckCloseStore with the given context; call it before doCheckCloseProcess reads
     * or writes the stored flag.
     */
    fun initCheckClose(context: Context) {
        CheckCloseStore.init(context)
    }

    /**
     * Returns true only when this run closed the switches. Every early exit (already closed,
     * nothing open, failed query, needClose false) returns false and leaves the stored flag
     * unchanged.
     */
    fun doCheckCloseProcess(context: Context): Boolean {
        if (CheckCloseStore.isClosed(context)) {
            LogUtil.d("CheckCloseManager", "doCheckCloseProcess already check and close, no need check close,")
            return false
        }

        // Skips the network query when nothing is on, since there would be nothing to close.
        if (!SwitchController.getInstance().isAnySwitchOpen()) {
            LogUtil.d("CheckCloseManager", "doCheckCloseProcess all close, no need check close")
            return false
        }
        val checkCloseResult: CheckCloseResult = getCheckCloseResult()
        // A failed or thrown query yields isSuccess false, so a network error never closes
        // switches or sets the flag, and a later call tries again.
        if (!checkCloseResult.isSuccess) {
            return false
        }
        if (checkCloseResult.needClose) {
            LogUtil.d("CheckCloseManager", "doCheckCloseProcess do close all sync switches")
            EventDispatcher.getInstance().post(SwitchEvents.create())
            // Tags the change with SAVE_COST_ACTION, whose string is "save_cost_close", rather
            // than a user-driven action.
            SwitchManager.updateAllSwitches(false, true, SwitchManager.SwitchParams().apply {
                setAction(SwitchAction.SAVE_COST_ACTION)
            }, true)
            sendCloseRequest()
            postCloseNotification(checkCloseResult.title, checkCloseResult.content)
            // The flag is written last, after the confirm request and the notification post, so
            // every later call takes the first early return.
            CheckCloseStore.setClosed(context, true)
            return true
        }
        return false
    }

    /**
     * A succeeded response with data has isSuccess set to true on that same object and is
     * returned. A null body, failed response, missing data or any exception gives
     * CheckCloseResult(false, false, "", "") instead.
     */
    private fun getCheckCloseResult(): CheckCloseResult {
        try {
            val checkCleanResponse: CloudAppBaseResponse<CheckCloseResult>? =
                CloudServiceFactory.create(AppDataFileListResult::class.java).checkClose().execute().body()

            if (checkCleanResponse?.isSucceed() == true && checkCleanResponse.data != null) {
                val checkCloseResult: CheckCloseResult? = checkCleanResponse.data
                checkCloseResult?.isSuccess = true
                return checkCleanResponse.data
            }
        } catch (e: Exception) {
            LogUtil.e("CheckCloseManager","getCheckCloseResult response exception msg:" + e.message)
        }
        return CheckCloseResult(false, false, "", "")
    }

    private fun sendCloseRequest() {
        // The confirmClose reply is not read here, so its outcome does not change what
        // doCheckCloseProcess goes on to do.
        CloudAppNetReqProxy.execute(CloudServiceFactory.create(AppDataFileListResult::class.java).confirmClose())
    }

    private fun postCloseNotification(title: String, content: String) {
        // Building and showing the notification is handed to ThreadUtils.post rather than done
        // inline in doCheckCloseProcess.
        ThreadUtils.post {
            showCloseNotification(title, content)
        }
    }

    /**
     * Send notification
     */
    private fun showCloseNotification(title: String, msg: String) {
        LogUtil.d("CheckCloseManager","showCloseNotification title:$title, msg:$msg")
        // Title and text are wrapped as a SWITCH_CLOSE tip, passed by its ordinal, which is what
        // the tips activity receives.
        val message = CloudTipsMessage(CloudTipsMessage.TipMsgType.SWITCH_CLOSE.ordinal, title, msg)
        CheckCloseManager.sendNotification(message)
    }

    /**
     * Send notification
     */
    private fun sendNotification(message: CloudTipsMessage) {
        val context: Context = AppContextHolder.getAppContext()
        val oppoUIProvider = ServiceLocator.getInstance().getService(OppoUIProvider::class.java)
        val bundle = Bundle()
        // The message reaches the tips activity under the "extra_tips_data" key, so the receiving
        // side must read that same key.
        bundle.putParcelable("extra_tips_data", message)
        val intent = Intent(
            context,
            oppoUIProvider.getTipsActivity()
        )
        intent.putExtras(bundle)
        // NEW_TASK is needed because the activity is started from the application context;
        // CLEAR_TOP closes any activities above an existing instance in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT makes a later close notification update the
        // extras of a matching existing PendingIntent. FLAG_IMMUTABLE sets the mutability Android
        // requires to be declared.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val promotionBuilder = TextNotificationBean()
            .setTitle(message.title)
            .setContent(message.content)
            .setContentIntents(pendingIntent)
            .setId(205)
            .setChannelId("FEATURE_STATUS_NOTIFY")

        // The content is repeated in BigTextStyle so a long message can expand instead of being
        // cut to one line.
        promotionBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(message.content))
        promotionBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND)

        val n = promotionBuilder.create()
        NotificationHelper.show(context, n)

    }

    @Keep
    data class CheckCloseResult(
        var isSuccess: Boolean,
        val needClose: Boolean,
        val title: String,
        val content: String
    )

}
