/*
 * Lets the page ask its host to go back by posting a message to the handler passed into the call,
 * and runs on the UI thread per the annotation.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import android.os.Message
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger

/**
 * H5 page request to goBack
 *
 */
@JsApi(method = "goBack", product = "cloud_common", uiThread = true)
class GoBack : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.verbose(TAG, "goBack call")
        // Without a handler there is nowhere to post the message, so the call fails with code 1.
        if (handler == null) {
            callback.fail(1, "handler is null")
            Logger.error(TAG, "handler is null")
            return
        }
        // message handled by the hosting page to navigate back
        val message = Message.obtain(handler, 4103)
        // Message.obtain binds the message to this handler, so sendMessage queues it there. The
        // callback reports success as soon as the message is queued, before the host has acted on
        // it.
        handler.sendMessage(message)
        callback.success()
    }

    companion object {
        private const val TAG = "GoBack"
    }
}
