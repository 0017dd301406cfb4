/*
 * Writes a log line sent by the page's JavaScript into the app log and always answers success.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger

/**
 * Description：用于打印js-core上报的log信息
 */
@JsApi(method = "printLog", product = "cloud_common", uiThread = true)
class PrintLog : BaseJsApiExecutor() {

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        val log = data.getString("log")

        // The text is logged at error level whatever it contains, and there is no check on the
        // value.
        Logger.error(tag, "js callback printLog = $log")
        callback.success()
    }
}
