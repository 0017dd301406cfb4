/*
 * Shows the page's "message" text as a toast with the application context. It fails with code 1
 * when the text is null or empty.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import android.text.TextUtils
import app.support.AppContextHolder
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger

@JsApi(product = "cloud_common", method = "showToast", uiThread = true)
class ShowToast : BaseJsApiExecutor() {
    override fun execute(mHandler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "showToast call.")
        val message = data.getString("message")
        // TextUtils.isEmpty is true for both null and "", so neither one shows a toast.
        if(!TextUtils.isEmpty(message)){
            ToastUtils.showTextToast(AppContextHolder.getContext(), message)
            callback.success()
        } else {
            callback.fail(1, "message is empty")
        }
    }
}
