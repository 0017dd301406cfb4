/*
 * Forwards the web page's onSetSecretCode call to a native Handler as an empty message 1110 and
 * ignores the call's data. It then reports success; with no handler, it logs and reports failure
 * code 1.
 */
package com.heytap.cloud.secure.securepassword.web.js.privelix

import android.os.Handler
import android.os.Message

import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(product = "cloud_garvira", method = "onSetSecretCode", uiThread = true)
class OnSetSecretCode : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "onSetSecretCode call.")
        if (handler != null) {
            val message = Message.obtain(handler, 1110)
            handler.sendMessage(message)
            CloudLog.info(tag, " send SecureWebFragment.MSG_ID_SET_SECRET_CODE")
            // Success is reported once the message is queued, and nothing the handler does with it
            // can change this reply.
            callback.success()
        } else {
            CloudLog.info(tag, "handler == null")
            callback.fail(1, "handler == null")
        }

    }
}
