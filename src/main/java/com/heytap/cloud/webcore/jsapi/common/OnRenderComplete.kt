/*
 * Handles onRenderComplete on the UI thread by forwarding the page's id to the handler as message
 * code 4101, with the id in obj. An empty id or a missing handler ends in a fail with code 1, and
 * the id is checked first.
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

@JsApi(method = "onRenderComplete", product = "cloud_common", uiThread = true)
class OnRenderComplete : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "onRenderComplete call.")
        val id: String = data.getString("id")
        if (id.isEmpty()) {
            callback.fail(1, "id is empty")
            return
        }
        if (handler != null) {
            val msg = Message.obtain(handler, 4101)
            // The receiver gets the id only through msg.obj, so it must cast obj back to a String.
            msg.obj = id
            handler.sendMessage(msg)
            callback.success()
        } else {
            // 不运行，执行失败的回调
            callback.fail(1, "handler == null")
        }
    }
}
