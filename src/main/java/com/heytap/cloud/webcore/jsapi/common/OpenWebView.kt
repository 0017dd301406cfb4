/*
 * Opens a URL from page script as a web page through the route helper, passing the host activity
 * and an empty third argument, and answers through the callback.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import android.text.TextUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import route.helper.RouteHelper
import utils.CloudLog

/**
 *打开webview
 */
@JsApi(method = "openWebView", product = "cloud_common", uiThread = true)
class OpenWebView : BaseJsApiExecutor() {

    companion object {
        private const val TAG: String = "OpenWebView"
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback,
    ) {
        CloudLog.warn(TAG, "openWebView call")
        try {
            val url = data.getString("url")
            // An empty url fails with code 1 before routing. Exceptions from reading the field or
            // opening the page are reported with code 1 and their message, or with the exception
            // text when the message is null.
            if (TextUtils.isEmpty(url)) {
                callback.fail(1, "url is null or empty")
                return
            }
            RouteHelper.openWebPage(fragmentInterface.getActivity(), url, "")
            callback.success()
        } catch (e: Exception) {
            CloudLog.error(TAG, "openWebView, e: " + e.message)
            callback.fail(1, e.message ?: e.toString())
            return
        }
    }
}
