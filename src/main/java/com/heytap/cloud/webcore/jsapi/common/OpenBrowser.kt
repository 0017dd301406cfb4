/*
 * Handles openBrowser on the UI thread by reading a url and an inner_browser flag from the call
 * data and passing both, with the activity, to RouteHelper.jumpToBrowser. A null or empty url
 * fails early with code 1. Any exception from reading the data or opening the browser fails with
 * its message.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import android.text.TextUtils
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import route.helper.RouteHelper

@JsApi(method = "openBrowser", product = "cloud_common", uiThread = true)
class OpenBrowser : BaseJsApiExecutor() {
    companion object {
        private const val TAG = "OpenBrowser"
    }

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.warn(TAG, "openBrowser call")
        try {
            val url: String? = data.getString("url")
            if (TextUtils.isEmpty(url)) {
                callback.fail(1, "url is null or empty")
                return
            }
            val isInnerBrowser: Boolean = data.getBoolean("inner_browser", false)
            // The outcome of jumpToBrowser is not checked, so the success below means only that it
            // returned without throwing.
            RouteHelper.jumpToBrowser(fragmentInterface.getActivity(), url, isInnerBrowser)
            callback.success()
        } catch (e: Exception) {
            CloudLog.error(TAG, "openBrowser, e: ${e.message}")
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
