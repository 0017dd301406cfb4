/*
 * Lets the web page show or hide a progress indicator. It posts a message with code 1101 and a
 * Boolean to the host's Handler, which does the actual work.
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

@JsApi(product = "cloud_common", method = "showProgress", uiThread = true)
class ShowProgress : BaseJsApiExecutor() {
    override fun execute(
        mHandler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback,
    ) {
        Logger.info(tag, "showProgress call.")
        // isNull treats a missing key and an explicit JSON null the same way, so either one fails
        // before any value is read.
        if (data.asObject().isNull("show")) {
            callback.fail(1, "param's field is null:" + "show")
            return
        }
        // The false fallback only applies to values this read cannot parse, since a missing key
        // was already rejected above.
        val showProgress = data.getBoolean("show", false)
        val handler = mHandler
        if (handler == null) {
            callback.fail(1, "handler is null")
            return
        }
        // The Handler receives what = 1101 with the Boolean in obj. Success is reported once the
        // message is queued, before the UI has changed.
        val msg = Message.obtain(handler, 1101)
        msg.obj = showProgress
        handler.sendMessage(msg)
        callback.success()
    }

    companion object {
    }
}
