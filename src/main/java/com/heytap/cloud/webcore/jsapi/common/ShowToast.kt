/*
 * Shows the page's message as a native toast through the application context, and fails the call
 * when the message is missing or empty. It needs no handler, so it works even when the page's
 * handler is null.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import android.text.TextUtils
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "showToast", product = "cloud_common", uiThread = true)
class ShowToast : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "showToast call.")
        val message = data.getString("message")
        if (!TextUtils.isEmpty(message)) {
            // Using the application context keeps the toast independent of the current activity's
            // lifecycle.
            ToastUtils.showToast(GlobalContext.getContext(), message)
            callback.success()
        } else {
            callback.fail(1, "message is empty")
        }
    }
}
