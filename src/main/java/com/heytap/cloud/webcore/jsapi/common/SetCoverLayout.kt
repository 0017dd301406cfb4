/*
 * Sends a show or hide request, with an optional colour, to the page's handler as message 1105
 * inside a Bundle. The page must send show: 1 means show, any other value means hide, and a
 * missing show (default -1) fails the call.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "setCoverLayout", product = "cloud_common", uiThread = true)
class SetCoverLayout : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "setCoverLayout call.")
        if (handler == null) {
            callback.fail(1, "handler == null")
            CloudLog.error(tag, "handler == null")
            return
        }

        val show = data.getInt("show", -1)
        var color = data.getString("color")
        // The page sends the colour without a hash, so 'FF0000' becomes '#FF0000'. An empty colour
        // is passed on unchanged.
        if (!TextUtils.isEmpty(color)) {
            color = "#$color"
        }
        CloudLog.debug(tag, "show:$show, color:$color")

        if (show == -1) {
            callback.fail(1, "show == -1")
            return
        }

        val msg = Message.obtain(handler, 1105)
        // msg.data returns the Bundle just assigned, so both entries land in that same Bundle.
        msg.data = Bundle()
        msg.data.putBoolean("show", show == 1)
        msg.data.putString("color", color)
        handler.sendMessage(msg)
        callback.success()
    }
}
