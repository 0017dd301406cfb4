/*
 * Reloads the current page when page script asks, using the web view taken from the fragment
 * interface.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import android.webkit.WebView
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import utils.CloudLog

@JsApi(method = "refresh", product = "cloud_common", uiThread = true)
class Refresh : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback,
    ) {
        CloudLog.info(tag, "refresh call.")
        val webView = fragmentInterface.getWebView(WebView::class.java)
        // When no WebView is available the call fails with code 1 and nothing reloads. Otherwise
        // success is sent right after reload is called.
        if (webView == null) {
            callback.fail(1, "webView == null")
            return
        }
        webView.reload()
        callback.success()
    }
}
