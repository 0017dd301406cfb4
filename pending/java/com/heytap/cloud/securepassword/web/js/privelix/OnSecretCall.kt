/*
 * Forwards the page's "onSecretCall" data to the native side. The JSON is parsed into a
 * SecretPhoneEntity and posted to the Handler as message 1109, then the page gets an empty
 * success. With no Handler nothing is posted, and the page gets failure code 1.
 */
package com.heytap.cloud.securepassword.web.js.privelix

import logging.Logger
import android.os.Handler
import android.os.Message
import com.google.gson.Gson
import com.heytap.cloud.securepassword.bean.SecretPhoneEntity
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * Desc：将页面传来的电话信息发送给 handler
 */
@JsApi(product = "cloud_garvira", method = "onSecretCall", uiThread = true)
class OnSecretCall : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "onSecretCall call.")

        if (null != handler) {
            // 1109：密保电话消息
            val msg = Message.obtain(handler, 1109)
            Logger.info(tag, "onSecretCall data = $data")
            msg.obj = Gson().fromJson(data.toString(), SecretPhoneEntity::class.java)
            // The callback answers right after posting, before the Handler has processed the
            // message.
            handler.sendMessage(msg)
            callback.success()
        } else {
            callback.fail(1, "handler is null")
        }
    }
}
