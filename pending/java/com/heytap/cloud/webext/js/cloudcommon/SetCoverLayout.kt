/*
 * Forwards the page's request to show or hide the loading cover and set its color to the host
 * handler as message 1105, with both values packed in a Bundle.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger

/**
 * 设置加载菊花及状态栏颜色
 *
 */
@JsApi(method = "setCoverLayout", product = "cloud_common", uiThread = true)
class SetCoverLayout : BaseJsApiExecutor() {
    companion object {
        private const val PARAMS_SHOW = "show"
        private const val PARAMS_COLOR = "color"
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.info(tag, "setCoverLayout call.")
        if (handler == null) {
            callback.fail(1, "handler == null")
            Logger.error(tag, "handler == null")
            return
        }
        // A missing show argument reads as -1, which fails the call below; the color is optional.
        val show = data.getInt(PARAMS_SHOW, -1)
        var color = data.getString(PARAMS_COLOR)
        // A color such as "FF0000" becomes "#FF0000". An empty or missing color is left without
        // the prefix.
        if (!TextUtils.isEmpty(color)) {
            color = "#$color"
        }
        Logger.debug(tag, "show:$show, color:$color")
        if (show == -1) {
            callback.fail(1, "show == -1")
            return
        }
        val message = Message.obtain(handler, 1105)
        message.data = Bundle()
        // Only 1 means show; 0 or any other value except -1 is sent as false.
        message.data.putBoolean(PARAMS_SHOW, show == 1)
        message.data.putString(PARAMS_COLOR, color)
        handler.sendMessage(message)
        callback.success()
    }
}
