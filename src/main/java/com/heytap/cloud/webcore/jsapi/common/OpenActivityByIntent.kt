/*
 * Handles openActivityByIntent on the UI thread by passing the whole call data, serialised with
 * toString, to RouteHelper.jumpToOtherApp together with the current activity. A false result is
 * reported as a fail with code 1, and an exception as a fail carrying its message; otherwise the
 * page gets success.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import route.helper.RouteHelper

@JsApi(method = "openActivityByIntent", product = "cloud_common", uiThread = true)
class OpenActivityByIntent : BaseJsApiExecutor() {
    companion object {
        private const val TAG = "OpenActivityByIntent"
    }

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.warn(TAG, "openActivityByIntent call")
        try {
            // The entire data object is handed over rather than single fields, so interpreting its
            // keys is left to RouteHelper.
            if (RouteHelper.jumpToOtherApp(fragmentInterface.getActivity(), data.toString())) {
                callback.success()
            } else {
                callback.fail(1, "intentInfo is null")
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "openActivityByIntent, e: ${e.message}")
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
