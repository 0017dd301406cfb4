/*
 * Opens a system update screen for the web page, choosing among three targets in a fixed order.
 * execute passes the hosting activity to openOtaUpdate. That method first asks isGotaSupported; if
 * the answer is true, jumpToGota opens the system update settings action. If not, it tries the
 * com.oplus.ota package and then com.oppo.ota, each through its own MAIN action. Only the first
 * matching branch runs, each outcome goes back through the callback as success or fail(-1, …), and
 * the call is declared off the UI thread.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.wrapper.os.UserHandle
import logging.Logger
import app.util2.PackageUtils

/**
 * Description：打开系统设置OTA界面
 */
@JsApi(method = "openOTAUpdate", product = "cloud_common", uiThread = false)
class OpenOTAUpdate : BaseJsApiExecutor() {

    companion object {
        private const val TAG = "OpenOTAUpdate"
    }

    // GOTA is used only when one of the features is on and the current user is the system user
    private fun isGotaSupported(context: Context): Boolean {
        val isAppFeatureSupport = AppFeatureProviderUtils.d(context.contentResolver, "com.android.settings.gota_update")
        Logger.info(TAG, "isAppFeatureSupport = $isAppFeatureSupport")
        val isAppFeatureBooleanEnable = AppFeatureProviderUtils.d(context.contentResolver, "com.oplus.ota.use_gota")
        Logger.info(TAG, "isAppFeatureBooleanEnable = $isAppFeatureBooleanEnable")
        // GOTA is ruled out only when both lookups are false; one true result is enough to go on
        // to the user check.
        if (!isAppFeatureSupport && !isAppFeatureBooleanEnable) {
            return false
        }
        val isSystemUser = UserHandle.myUserId() == UserHandle.USER_SYSTEM
        Logger.info(TAG, "isSystemUser = $isSystemUser")
        return isSystemUser
    }

    private fun jumpToGota(context: Context, callback: IJsApiCallback?) {
        try {
            val otaUpdateIntent = Intent("android.settings.SYSTEM_UPDATE_SETTINGS")
            // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task rather than in the
            // caller's.
            otaUpdateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(otaUpdateIntent)
            callback?.success()
            Logger.info(TAG, "jumpToGota success")
        } catch (t: Throwable) {
            Logger.error(TAG, "jumpToGota execute error $t")
            // Throwable is caught, so errors as well as exceptions become fail(-1). The message
            // falls back to localizedMessage when message is null.
            callback?.fail(-1, t.message ?: t.localizedMessage)
        }
    }

    /**
     * Checks run in the order GOTA, oplus OTA package, oppo OTA package. Each branch returns after
     * its launch attempt, so a failed launch in one branch does not fall through to the next.
     */
    private fun openOtaUpdate(context: Context, callback: IJsApiCallback?) {
        Logger.info(TAG, "execute call")
        if (isGotaSupported(context)) {
            jumpToGota(context, callback)
            return
        }
        if (PackageUtils.isPackageInstalled(context, "com.oplus.ota")) {
            // 支持oplus ota
            try {
                val intent = Intent("com.oplus.ota.MAIN")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                callback?.success()
                Logger.info(TAG, "jump to oplus ota success")
            } catch (t: Throwable) {
                Logger.error(TAG, "jump to oplus ota error $t")
                callback?.fail(-1, t.message ?: t.localizedMessage)
            }
            return
        }
        if (PackageUtils.isPackageInstalled(context, "com.oppo.ota")) {
            // 支持oppo ota
            try {
                val intent = Intent("com.oppo.ota.MAIN")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                callback?.success()
                Logger.info(TAG, "jump to oppo ota success")
            } catch (t: Throwable) {
                Logger.error(TAG, "jump to oppo ota error $t")
                callback?.fail(-1, t.message ?: t.localizedMessage)
            }
            return
        }
        // Reached only when GOTA is not used and neither OTA package is installed.
        Logger.error(TAG, "openOtaUpdate can not find support activity!!!")
        callback?.fail(-1, "can not find support activity")
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        // The hosting activity is the launch context. data is not read, so the page needs to send
        // no parameters.
        openOtaUpdate(fragmentInterface.activity, callback)
    }
}
