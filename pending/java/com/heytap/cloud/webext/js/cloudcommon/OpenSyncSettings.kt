/*
 * Opens the cloud sync settings screen for a module named by the web page. The module field must
 * be non-empty and must be accepted by HomePageProvider.isSyncModule, which is looked up through
 * ServiceLocator. Only then is openSyncSettings called on the provider with the hosting activity.
 * Rejections and exceptions both return fail(1, …).
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import android.text.TextUtils
import com.heytap.cloud.router.service.HomePageProvider
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import router.ServiceLocator
import logging.Logger

/**
 * Description：打开云同步设置界面
 */
@JsApi(method = "openSyncSettings", product = "cloud_common", uiThread = true)
class OpenSyncSettings : BaseJsApiExecutor() {

    companion object

    override fun execute(
        handler: Handler?, fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject, callback: IJsApiCallback
    ) {
        Logger.debug("OpenSyncSettings", "openSyncSettings call")
        // The activity is read before the try, so an exception from this access is not caught
        // here.
        val activity = fragmentInterface.activity
        try {
            val module = data.getString("module")
            if (TextUtils.isEmpty(module)) {
                callback.fail(1, "module is null or empty")
                return
            }
            var homePageProvider =
                ServiceLocator.getInstance().getService(HomePageProvider::class.java)
            // If the locator returns no provider, the !! throws NullPointerException. The catch
            // below then reports it as a fail instead of a match result.
            val isSync = homePageProvider?.isSyncModule(module)!!
            if (!isSync) {
                callback.fail(1, "module does not match sync module")
                return
            }
            homePageProvider =
                ServiceLocator.getInstance().getService(HomePageProvider::class.java)
            homePageProvider?.openSyncSettings(activity, module)

            callback.success()
        } catch (e: Exception) {
            Logger.error("OpenSyncSettings", "openSyncSettings, e: " + e.message)
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
