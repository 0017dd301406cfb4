/*
 * Copies every entry of CommonHeaders.getHeaders() into a flat JSON object and returns it to the
 * page as the getHeaderJson result.
 */
package com.heytap.cloud.webbusiness.jsapi.common

import android.os.Handler
import app.cloud.header.CommonHeaders
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * @Description: 获取公共参数
 */
@JsApi(
    method = "getHeaderJson",
    product = "cloud_common",
    uiThread = false
)
class GetHeaderJson : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback) {
        CloudLog.info(tag, "getHeaderJson call.${Thread.currentThread().name}")
        val bundle = JSONObject()
        val headers: Map<String, String> = CommonHeaders.getHeaders()
        try {

            // Each header name becomes a JSON key; a put that throws ends the loop, leaving only
            // the headers copied before it.
            for (key in headers.keys) {
                bundle.put(key, headers[key])
            }
        } catch (jsonException : JSONException) {
            CloudLog.error(tag, "getHeaderJson failed. error =  ${jsonException.message}")
        }
        // Success is sent even when the copy stopped part way, so the page may receive a partial
        // or empty object.
        callback.success(bundle)
    }
}
