/*
 * Handles openActivityByRouter on the UI thread. GsonUtil converts the page's full JSON payload
 * into a RouterInfo, and ActivityRouterLauncher opens the target from the current web activity. It
 * follows the same steps as openActivityByIntent, differing only in the model class and launcher,
 * and replies with success or failure code 1.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.router.bridge.RouterInfo
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import p3.ActivityRouterLauncher

/**
 * TITLE：通过路由启动Activity
 */
@JsApi(method = "openActivityByRouter", uiThread = true, product = "cloud_common")
class OpenActivityByRouter : BaseJsApiExecutor() {

    companion object {
        private const val TAG = "OpenActivityByRouter"
    }
    
    override fun execute(
        handler: Handler?, 
        fragmentInterface: IJsApiFragmentInterface, 
        data: JsApiObject, 
        callback: IJsApiCallback
    ) {
        Logger.trace(TAG, "openActivityByRouter call")
        try {
            // The data object is passed as a whole, so the payload keys that get used are decided
            // by RouterInfo's fields.
            val routerInfo = GsonUtil.fromJson(data.toString(), RouterInfo::class.java)
            // No launch is tried when the parse result is null.
            if (routerInfo == null) {
                callback.fail(1, "routerInfo is null")
                return
            }
            ActivityRouterLauncher().open(fragmentInterface.activity, routerInfo)
            callback.success()
        } catch (e: Exception) {
            // The reply falls back to the exception's string form when its message is null.
            Logger.error(TAG, "openActivityByRouter, e: ${e.message}")
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
