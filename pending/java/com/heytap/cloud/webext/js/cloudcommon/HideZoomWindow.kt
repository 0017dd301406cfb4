/*
 * Handles the hideZoomWindow bridge call on the UI thread. It checks CloudInitParamConfigMgr for
 * zoom window support, asks it to hide the window, and reports success or a code 1 failure back to
 * the page.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import kl.CloudInitParamConfigMgr

/**
 * TITLE: 隐藏悬浮窗
 */
@JsApi(method = "hideZoomWindow", uiThread = true, product = "cloud_common")
class HideZoomWindow : BaseJsApiExecutor(){

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "hideZoomWindow call.")
        // Unsupported devices are rejected before any hide attempt, so the page gets code 1 with a
        // fixed message.
        if (!CloudInitParamConfigMgr.isZoomWindowSupported()) {
            callback.fail(1, "is no support")
            Logger.error(tag, "is no support")
            return
        }

        // Any Throwable from the hide call is caught and its message is forwarded to the page as a
        // failure instead of reaching the bridge.
        try {
            CloudInitParamConfigMgr.hideZoomWindow()
            callback.success()
            return
        } catch (e:Throwable) {
            Logger.error(tag, "hideZoomWindow fail:" + e.message)
            callback.fail(1, "hideZoomWindow fail:" + e.message)
            return
        }
    }
}
