/*
 * Handles openActivityByRouter on the UI thread by handing the whole call data, as the string from
 * toString, to RouteHelper.jumpToCloudApp together with the current activity. It mirrors
 * openActivityByIntent: a false return becomes a fail with code 1, and an exception becomes a fail
 * carrying its message or, when that is null, its toString.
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

@JsApi(method = "openActivityByRouter", product = "cloud_common", uiThread = true)
class OpenActivityByRouter : BaseJsApiExecutor() {
    companion object {
        private const val TAG = "OpenActivityByRouter"
    }

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.warn(TAG, "openActivityByRouter call")
        try {
            // Which screen opens depends only on how jumpToCloudApp reads the serialised data,
            // since no field is checked here first.
            if (RouteHelper.jumpToCloudApp(fragmentInterface.getActivity(), data.toString())) {
                callback.success()
            } else {
                callback.fail(1, "routerInfo is null")
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "openActivityByRouter, e: ${e.message}")
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
