/*
 * Passes the raw bridge payload, as a JSON object, to the page's handler as message 1106 without
 * checking any field, so the handler decides which title bar settings it reads. Success is
 * reported as soon as the message is queued.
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

@JsApi(method = "setTitleBar", product = "cloud_common", uiThread = true)
class SetTitleBar : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        // Logs the full payload.
        CloudLog.info(tag, "setTitleBar call: $data")
        if (handler == null) {
            callback.fail(1, "handler == null")
            CloudLog.error(tag, "handler == null")
            return
        }
        val msg = Message.obtain(handler, 1106)
        msg.obj = data.asObject()
        handler.sendMessage(msg)
        callback.success()
    }
}
