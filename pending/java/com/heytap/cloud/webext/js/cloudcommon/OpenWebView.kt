/*
 * Opens a URL from the web page in the app's built-in browser through CloudPageRouter.openWebView,
 * using the hosting activity. An empty url yields fail(1, …) and no routing is attempted.
 * Exceptions from reading or routing yield fail(1, …) with the message or the exception's string
 * form.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import android.text.TextUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import router.CloudPageRouter

/**
 * 打开内置浏览器
 */
@JsApi(method = "openWebView", product = "cloud_common", uiThread = true)
class OpenWebView : BaseJsApiExecutor() {

    companion object

    override fun execute(
        handler: Handler?, fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.debug("OpenWebView", "openWebView call")

        try {
            val url = data.getString("url")

            if (TextUtils.isEmpty(url)) {
                callback.fail(1, "url is null or empty")
                return
            }
            CloudPageRouter.openWebView(fragmentInterface.activity, url, "")
            // Success means only that the router call returned without throwing; nothing here
            // checks whether a page loaded.
            callback.success()
        } catch (e: Exception) {
            Logger.error("OpenWebView", "openWebView, e: " + e.message)
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
