/*
 * Bridges the web page's onSecretCall request to a native Handler. Gson parses the payload into a
 * SecretPhoneEntity, which is posted as message 1109, and then the page is told success. Without a
 * handler, the page gets failure code 1.
 */
package com.heytap.cloud.secure.securepassword.web.js.privelix

import android.os.Handler
import android.os.Message

import utils.CloudLog
import com.google.gson.Gson
import com.heytap.cloud.securepassword.bean.SecretPhoneEntity
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

// 打电话
@JsApi(product = "cloud_garvira", method = "onSecretCall", uiThread = true)
class OnSecretCall : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "onSecretCall call.")
        if (handler != null) {
            val message = Message.obtain(handler, 1109)
            CloudLog.info(tag, "onSecretCall data = $data")
            message.obj = Gson().fromJson(data.toString(), SecretPhoneEntity::class.java)
            handler.sendMessage(message)
            // Success means only that the message was queued, not that the handler has acted on
            // it.
            callback.success()
        } else {
            callback.fail(1, "handler is null")
        }
    }
}
