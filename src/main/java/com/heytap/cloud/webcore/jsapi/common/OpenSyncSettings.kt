/*
 * Opens the home tab of a sync module that page script names. It first asks the home page provider
 * service whether the module is enabled. The provider is looked up from the router separately for
 * the check and for the jump.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import android.text.TextUtils
import com.heytap.cloud.router.service.HomePageProvider
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import cloud.fendarel.CloudRouter
import utils.CloudLog

/**
 * 用于打开云空间同步模块设置
 */
@JsApi(method = "openSyncSettings", product = "cloud_common", uiThread = true)
class OpenSyncSettings : BaseJsApiExecutor() {

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback,
    ) {
        CloudLog.warn(TAG, "openSyncSettings call")
        val activity = fragmentInterface.getActivity()
        try {
            val module = data.getString("module")
            if (TextUtils.isEmpty(module)) {
                callback.fail(1, "module is null or empty")
                return
            }
            // If the provider lookup yields null, the !! throws a NullPointerException. The catch
            // below turns that into fail code 1, so a missing service never counts as enabled.
            val isEnabled = CloudRouter.getInstance()
                .getService(HomePageProvider::class.java)?.isHomePageEnabled(module)!!
            // A disabled or unrecognised module name fails with code 1 before any navigation is
            // attempted.
            if (!isEnabled) {
                callback.fail(1, "module does not match sync module")
                return
            }
            CloudRouter.getInstance().getService(HomePageProvider::class.java)
                ?.jumpToHomeTab(activity, module)
            callback.success()
        } catch (e: Exception) {
            CloudLog.error(TAG, "openSyncSettings, e: " + e.message)
            callback.fail(1, e.message ?: e.toString())
            return
        }
    }

    companion object {
        private const val TAG: String = "OpenSyncSettings"
    }
}
