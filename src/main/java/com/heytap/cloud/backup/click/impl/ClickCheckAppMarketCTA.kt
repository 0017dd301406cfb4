/*
 * Acts as one step in a click-check chain that may make the user accept the app market's CTA
 * agreement before apps are downloaded from the market during a restore. dispatch first asks
 * needsCtaCheck whether the restore config calls for a check, then asks ZendaLioManager whether
 * CTA already passes. If it does not, the step gets an activity and waits until that activity is
 * at least STARTED. It then shows a confirm dialog. Agreeing sets config.extra.enabled to false
 * and moves to the next step, while declining calls dispatchFallback. In every other case the
 * request goes straight on through dispatchNext.
 */
package com.heytap.cloud.backup.click.impl

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.click.check.AbstractClickCheck
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.heytap.cloud.backup.dialog.BackupDialogHelper
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.market.ZendaLioManager

/**
 * 在应用市场下载第三方应用时，检查并处理CTA协议
 */
class ClickCheckAppMarketCTA(private val config: ManualRestoreConfig) :
    AbstractClickCheck<ClickCheckRequest, ClickCheckResponse>() {

    private val logTag = "ClickCheckAppMarketCTA"

    /**
     * 是否需要CTA检查
     */
    private fun needsCtaCheck(): Boolean {
        // A check is needed only when the app-store list is non-empty and packageNames does not
        // contain all of it, and a null packageNames counts as not containing it. For example,
        // list [a, b] with packages [a] gives true, and with packages [a, b, c] gives false.
        val inAppStoreList = config.extra?.thirdApkInfo?.handleThirdApkResult?.inAppStoreList
        val needCheckCTA = if (inAppStoreList.isNullOrEmpty()) {
            false
        } else {
            config.extra?.packageNames?.containsAll(inAppStoreList) != true
        }

        BackupRestoreLog.d(logTag, "has third app, needCheckCTA: $needCheckCTA")
        return needCheckCTA
    }

    /**
     * 显示协议弹窗
     */
    private fun showAgreementDialog(
        activity: Activity,
        request: ClickCheckRequest,
        response: ClickCheckResponse
    ) {
        BackupDialogHelper.showConfirmDialog(activity) { isAgree ->
            if (isAgree) {
                // This changes the shared config before the chain continues, so later steps that
                // read config.extra see enabled as false.
                config.extra?.enabled = false
                BackupRestoreLog.d(logTag, "set isAgreeAppMarketCTA false")
                dispatchNext(request, response)
            } else {
                dispatchFallback(request, response)
            }
        }
    }

    /**
     * 当Activity进入STARTED状态时显示协议弹窗
     */
    private fun showWhenStarted(
        activity: Activity,
        request: ClickCheckRequest,
        response: ClickCheckResponse
    ) {
        // The cast throws ClassCastException if the activity is not an AppCompatActivity.
        val lifecycle = (activity as AppCompatActivity).lifecycle
        val currentState = lifecycle.currentState
        BackupRestoreLog.d(logTag, "currentState = ${currentState.name}")
        // A STARTED or RESUMED activity gets the dialog at once, and an earlier state defers it to
        // ON_START.
        if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // Activity已进入STARTED状态（或更高），直接显示
            showAgreementDialog(activity, request, response)
        } else {
            // Activity未进入STARTED状态，添加观察者
            lifecycle.addObserver(object : LifecycleEventObserver {

                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    // The observer removes itself after the first ON_START, so the dialog appears
                    // once. If the activity is destroyed without starting, neither dispatchNext
                    // nor dispatchFallback is called.
                    if (event == Lifecycle.Event.ON_START) {
                        // 显示弹窗
                        showAgreementDialog(activity, request, response)
                        // 移除观察者
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
        }
    }

    override fun dispatch(request: ClickCheckRequest, response: ClickCheckResponse) {
        BackupRestoreLog.d(logTag, "check $request")

        // The paths that skip the dialog continue the chain at once, while the dialog path
        // continues it later from the dialog callback.
        if (needsCtaCheck()) {
            BackupRestoreLog.d(logTag, "begin check CTA")
            //检测是否通过CTA
            val isCTAPass = ZendaLioManager.checkCta()
            BackupRestoreLog.d(logTag, "isCTAPass: $isCTAPass")
            if (!isCTAPass) {
                withActivity(
                    request.activity,
                    object : AbstractClickCheck.ActivityAction {
                        override fun runWithActivity(activity: Activity) {
                            showWhenStarted(activity, request, response)
                        }
                    })
            } else {
                dispatchNext(request, response)
            }
        } else {
            dispatchNext(request, response)
        }
    }


}
