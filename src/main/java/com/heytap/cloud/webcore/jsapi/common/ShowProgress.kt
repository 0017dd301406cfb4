/*
 * Sends a show or hide request for a progress indicator to the page's handler as message 1101,
 * with the Boolean as the message object. Success is reported once the message is queued.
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

@JsApi(method = "showProgress", product = "cloud_common", uiThread = true)
class ShowProgress : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "showProgress call.")
        // isNull is true both for a missing key and for an explicit JSON null, so the page must
        // always send show.
        if (data.asObject().isNull("show")) {
            callback.fail(1, "param's field is null:show")
            return
        }

        val show = data.getBoolean("show", false)
        if (handler != null) {
            val msg = Message.obtain(handler, 1101)
            // The Boolean is boxed into msg.obj, and the handler has to cast it back.
            msg.obj = show
            handler.sendMessage(msg)
            callback.success()
        } else {
            callback.fail(1, "handler is null")
        }
    }
}
