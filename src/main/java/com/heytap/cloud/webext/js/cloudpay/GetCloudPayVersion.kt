/*
 * Answers a web page's version query by returning the fixed value 300 as JSON under the key
 * cloudPayVersion.
 */
package com.heytap.cloud.webext.js.cloudpay

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONObject

/**
 * 获取pay版本
 */
@JsApi(method = "getCloudPayVersion", product = "cloud_velnelin", uiThread = true)
class GetCloudPayVersion : BaseJsApiExecutor() {
    companion object {
        /**
         * 云支付、云服务js版本
         */
        private const val CLOUD_PAY_CLIENT_VERSION = 300
    }


    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.i(tag,  "getCloudPayVersion call.")
        val info = JSONObject()
        try {
            info.put("cloudPayVersion", CLOUD_PAY_CLIENT_VERSION)
            callback.success(info)
        } catch (e: Exception) {
            Logger.e(tag, "getCloudPayVersion put value failed. error = ${e.message}")
            // If the exception has no message, e.message.toString() sends the text "null" as the
            // failure reason with code 1.
            callback.fail(1, e.message.toString())
        }
    }
}
