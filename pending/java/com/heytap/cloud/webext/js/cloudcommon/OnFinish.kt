/*
 * Handles onFinish on the UI thread. An optional message is shown as a toast, then message code
 * 1102 is posted to the handler supplied by the web container, and the page gets success or a code
 * 1 failure.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import app.support.AppContextHolder
import logging.Logger

/**
 * TITLE：Js扩展
 */
@JsApi(method = "onFinish", uiThread = true, product = "cloud_common")
class OnFinish : BaseJsApiExecutor() {

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "onFinish call.")
        val message = data.getString("message")
        // The toast is skipped for a null or empty message. It is shown before the handler check,
        // so it still appears when the call fails.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(AppContextHolder.getContext(), message)
        }
        // Without a handler nothing is posted and the page gets failure code 1.
        handler?.let {
            it.sendMessage(Message.obtain(it, 1102))
            callback.success()
        } ?: run {
            callback.fail(1, "handler == null")
        }

    }

}
