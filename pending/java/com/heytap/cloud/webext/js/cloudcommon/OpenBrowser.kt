/*
 * Handles openBrowser on the UI thread. It reads url and an optional inner_browser flag from the
 * page and hands both to CloudPageRouter.openUrl with the current activity, replying with success
 * or failure code 1.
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
 * TITLE：开启浏览器网页
 */
@JsApi(method = "openBrowser", uiThread = true, product = "cloud_common")
class OpenBrowser : BaseJsApiExecutor() {

    companion object {
        private const val TAG = "OpenBrowser"
    }
    
    override fun execute(
        handler: Handler?, 
        fragmentInterface: IJsApiFragmentInterface, 
        data: JsApiObject, 
        callback: IJsApiCallback
    ) {
        Logger.trace(TAG, "openBrowser call")
        try {
            val url = data.getString("url")
            // A null or empty url fails before any routing is tried.
            if (TextUtils.isEmpty(url)) {
                callback.fail(1, "url is null or empty")
                return
            }
            // The flag defaults to false when the page omits it, and the router receives it
            // unchanged.
            val useInnerBrowser = data.getBoolean("inner_browser", false)
            CloudPageRouter.openUrl(fragmentInterface.activity, url, useInnerBrowser)
            callback.success()
        } catch (e: Exception) {
            Logger.error(TAG, "openBrowser, e: ${e.message}")
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
