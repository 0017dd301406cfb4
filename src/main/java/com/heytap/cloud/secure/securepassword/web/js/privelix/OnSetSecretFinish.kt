/*
 * Forwards the web page's onSetSecretFinish payload to a native Handler. Gson parses it into a
 * SecretEntity, which rides on message 1107, and the page is told success. Without a handler, the
 * page gets failure code 1.
 */
package com.heytap.cloud.secure.securepassword.web.js.privelix

import android.os.Handler
import android.os.Message

import utils.CloudLog
import com.google.gson.Gson
import com.heytap.cloud.securepassword.bean.SecretEntity
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(product = "cloud_garvira", method = "onSetSecretFinish", uiThread = true)
class OnSetSecretFinish : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "onSetSecretFinish call.")
        if (handler != null) {
            val message = Message.obtain(handler, 1107)
            // the payload carries the secret answers, so it stays out of the log
            CloudLog.info(tag, "onSetSecretFinish data received")
            // Malformed JSON makes Gson throw here, before any message is sent or any callback is
            // made, so the exception leaves execute.
            val bean = Gson().fromJson(data.toString(), SecretEntity::class.java)
            message.obj = bean
            handler.sendMessage(message)
            callback.success()
        } else {
            callback.fail(1, "handler is null")
        }
    }
}
