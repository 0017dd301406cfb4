/*
 * Opens a system update screen for page script by taking the first target that applies. The
 * platform system-update settings are used when the feature check and the user check pass.
 * Otherwise the main activity of one of two OTA packages is tried, in a fixed order. execute only
 * supplies the host activity as context, and openOtaUpdatePage makes the choice. Each branch
 * starts its activity with FLAG_ACTIVITY_NEW_TASK, answers the callback itself and then returns,
 * so no later fallback runs once a branch is chosen.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.wrapper.os.UserHandle
import utils.CloudLog

@JsApi(method = "openOTAUpdate", product = "cloud_common", uiThread = false)
class OpenOTAUpdate : BaseJsApiExecutor() {

    companion object {
        private const val TAG = "OpenOTAUpdate"
    }

    /**
     * Returns true only when at least one of the two feature flags is true and the process runs as
     * the system user. For example, a flag that is set under a secondary user id still gives
     * false.
     */
    private fun isOtaAvailable(context: Context): Boolean {
        val isAppFeatureSupport = AppFeatureProviderUtils.d(context.contentResolver, "com.android.settings.gota_update")
        CloudLog.info(TAG, "isAppFeatureSupport = $isAppFeatureSupport")
        val isAppFeatureBooleanEnable = AppFeatureProviderUtils.d(context.contentResolver, "com.oplus.ota.use_gota")
        CloudLog.info(TAG, "isAppFeatureBooleanEnable = $isAppFeatureBooleanEnable")
        if (isAppFeatureSupport || isAppFeatureBooleanEnable) {
            val isSystemUser = UserHandle.myUserId() == UserHandle.USER_SYSTEM
            CloudLog.info(TAG, "isSystemUser = $isSystemUser")
            return isSystemUser
        }
        return false
    }

    private fun jumpToGota(
        context: Context,
        callback: IJsApiCallback?,
    ) {
        // success is called inside runCatching after startActivity, so a start that throws skips
        // success. It reports fail code -1 with the exception message, or the localized message
        // when that is null.
        runCatching {
            Intent("android.settings.SYSTEM_UPDATE_SETTINGS").apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
                callback?.success()
                CloudLog.info(TAG, "jumpToGota success")
            }
        }.onFailure {
            CloudLog.error(TAG, "jumpToGota execute error $it")
            callback?.fail(-1, it.message ?: it.localizedMessage)
        }
    }

    private fun openOtaUpdatePage(
        context: Context,
        callback: IJsApiCallback?,
    ) {
        CloudLog.info(TAG, "execute call")
        if (isOtaAvailable(context)) {
            jumpToGota(context, callback)
            return
        }
        // Reached only when the system-update path is unavailable. Package presence is checked
        // before launching, and a failed launch here ends the call with fail instead of trying the
        // next package.
        if (ThirdAppInfoHelper.isPackageInstalled(context, "com.oplus.ota")) {
            runCatching {
                Intent("com.oplus.ota.MAIN").apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(this)
                    callback?.success()
                    CloudLog.info(TAG, "jump to oplus ota success")
                }
            }.onFailure {
                CloudLog.error(TAG, "jump to oplus ota error $it")
                callback?.fail(-1, it.message ?: it.localizedMessage)
            }
            return
        }
        if (ThirdAppInfoHelper.isPackageInstalled(context, "com.oppo.ota")) {
            runCatching {
                Intent("com.oppo.ota.MAIN").apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(this)
                    callback?.success()
                    CloudLog.info(TAG, "jump to oppo ota success")
                }
            }.onFailure {
                CloudLog.error(TAG, "jump to oppo ota error $it")
                callback?.fail(-1, it.message ?: it.localizedMessage)
            }
            return
        }
        // Neither the system-update path nor either package applied, so the page receives fail
        // code -1.
        CloudLog.error(TAG, "openOtaUpdate can not find support activity!!!")
        callback?.fail(-1, "can not find support activity")
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback,
    ) {
        openOtaUpdatePage(fragmentInterface.getActivity(), callback)
    }
}
