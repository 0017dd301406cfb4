/*
 * Hands the page's "onSetSecretFinish" data to the native side. The JSON is parsed into a
 * SecretEntity and posted to the Handler as message 1107. Unlike onFindSecretFinish, nothing is
 * echoed back: the page gets an empty success, or failure code 1 when there is no Handler.
 */
package com.heytap.cloud.securepassword.web.js.privelix

import logging.Logger
import android.os.Handler
import android.os.Message
import com.google.gson.Gson
import com.heytap.cloud.securepassword.bean.SecretEntity
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * Desc：修改密保完成
 */
@JsApi(product = "cloud_garvira", method = "onSetSecretFinish", uiThread = true)
class OnSetSecretFinish : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "onSetSecretFinish call.")

        if (null != handler) {
            // 1107：设置密保完成消息
            val msg = Message.obtain(handler, 1107)
            // Only the arrival is logged here, not the data itself.
            Logger.info(tag, "onSetSecretFinish data received")
            msg.obj = Gson().fromJson(data.toString(), SecretEntity::class.java)
            handler.sendMessage(msg)
            callback.success()
        } else {
            callback.fail(1, "handler is null")
        }
    }
}
