/*
 * Handles goBack on the UI thread by posting message code 4103 to the page's handler and reporting
 * success at once. The page therefore learns only that the request was queued, not that navigation
 * happened.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import android.os.Message
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "goBack", product = "cloud_common", uiThread = true)
class GoBack : BaseJsApiExecutor() {
    companion object {
        private const val TAG = "GoBack"
    }

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.warn(TAG, "goBack call")
        // Without a handler nothing can be posted, so the call fails with code 1.
        if (handler == null) {
            callback.fail(1, "handler is null")
            CloudLog.error(TAG, "handler is null")
            return
        }
        handler.sendMessage(Message.obtain(handler, 4103))
        callback.success()
    }
}
