/*
 * Handles hideZoomWindow on the UI thread by first checking CloudZoomWindowManager for zoom window
 * support and then asking it to hide the window. Both the unsupported case and any Throwable
 * raised while hiding end in a fail with code 1; in the second case the thrown message is
 * included.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import utils.CloudLog
import cloud.gartania.CloudZoomWindowManager
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "hideZoomWindow", product = "cloud_common", uiThread = true)
class HideZoomWindow : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "hideZoomWindow call.")
        if (!CloudZoomWindowManager.isSupportZoomWindow()) {
            callback.fail(1, "is no support")
            CloudLog.error(tag, "is no support")
            return
        }
        try {
            CloudZoomWindowManager.hideZoomWindow2()
            callback.success()
        } catch (t: Throwable) {
            CloudLog.error(tag, "hideZoomWindow fail:${t.message}")
            callback.fail(1, "hideZoomWindow fail:${t.message}")
        }
    }
}
