/*
 * Copies every entry of CommonHeaders.getPrivacyHeaders() into a flat JSON object and returns it
 * as the getWebHeaderJson result, following the same steps as the common header call but with a
 * different header source.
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
 * @Description: 获取h5的公共参数
 */
@JsApi(
    method = "getWebHeaderJson",
    product = "cloud_common",
    uiThread = false
)
class GetWebHeaderJson : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "getWebHeaderJson call.${Thread.currentThread().name}")

        val response = JSONObject()
        val headers: Map<String, String> = CommonHeaders.getPrivacyHeaders()
        try {
            for (key in headers.keys) {
                response.put(key, headers[key])
            }
        } catch (jsonException : JSONException) {
            CloudLog.error(tag, "getWebHeaderJson failed. error =  ${jsonException.message}")
        }
        // Success is sent even after a JSONException, so the page may get only the headers copied
        // before the failing put.
        callback.success(response)
    }
}
