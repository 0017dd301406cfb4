/*
 * Handles onRenderComplete on the UI thread by forwarding the page-supplied id to the container's
 * handler as message code 4101, with the id stored as the message object.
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
 * TITLE：Js扩展
 * <p>通知web容器页面渲染完成</p>
 */
@JsApi(method = "onRenderComplete", uiThread = true, product = "cloud_common")
class OnRenderComplete : BaseJsApiExecutor() {

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "onRenderComplete call.")
        val id = data.getString("id")
        // An empty id fails with code 1 and posts nothing.
        if (id.isEmpty()) {
            callback.fail(1, "id is empty")
            return
        }
        // Success is sent only after the message is queued. A null handler gives failure code 1
        // instead.
        handler?.let {
            val message = Message.obtain(it, 4101)
            message.obj = id
            it.sendMessage(message)
            callback.success()
        } ?: run {
            callback.fail(1, "handler == null")
        }
    }
}
