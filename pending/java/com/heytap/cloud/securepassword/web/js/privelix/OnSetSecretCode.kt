/*
 * Signals the native side that the page asked to set the secret code. It posts message 1110 to the
 * Handler, ignores the call's data and answers success. With no Handler it logs and answers
 * failure code 1.
 */
package com.heytap.cloud.securepassword.web.js.privelix

import logging.Logger
import android.os.Handler
import android.os.Message
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * Desc：设置密保密码
 */
@JsApi(product = "cloud_garvira", method = "onSetSecretCode", uiThread = true)
class OnSetSecretCode : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "onSetSecretCode call.")

        if (null != handler) {
            // 1110：设置密保密码消息
            handler.sendMessage(Message.obtain(handler, 1110))
            Logger.info(tag, " send SecureWebFragment.MSG_ID_SET_SECRET_CODE")
            callback.success()
        } else {
            Logger.info(tag, "handler == null")
            callback.fail(1, "handler == null")
        }
    }
}
