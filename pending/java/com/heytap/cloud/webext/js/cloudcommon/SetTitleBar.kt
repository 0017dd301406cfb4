/*
 * Passes the page's title bar settings unchanged to the host handler as message 1106, for the
 * handler's owner to apply.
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
 * 更新TitleBar
 *
 */
@JsApi(method = "setTitleBar", product = "cloud_common", uiThread = true)
class SetTitleBar : BaseJsApiExecutor() {

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.info(tag, "setTitleBar call: $data")
        if (handler == null) {
            callback.fail(1, "handler == null")
            Logger.error(tag, "handler == null")
            return
        }
        // The arguments go over as data.asObject() returns them, with no checks. Success is sent
        // as soon as the message is queued, before the title bar changes.
        val message = Message.obtain(handler, 1106)
        message.obj = data.asObject()
        handler.sendMessage(message)
        callback.success()
    }

}
