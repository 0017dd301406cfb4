/*
 * Writes a string sent by page script into the app log and acknowledges it.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import utils.CloudLog

@JsApi(method = "printLog", product = "cloud_common", uiThread = true)
class PrintLog : BaseJsApiExecutor() {

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback,
    ) {
        val log = data.getString("log")
        // Each message is logged at error level whatever its content, and success is returned
        // unconditionally after logging.
        CloudLog.error(tag, "js callback printLog = $log")
        callback.success()
    }
}
