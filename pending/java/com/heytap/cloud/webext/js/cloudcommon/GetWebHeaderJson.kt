/*
 * Copies every entry from HeaderProvider.getWebHeaders into a flat JSON object for the page. It
 * follows the same flow as getHeaderJson but uses the web header set.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import net.ellazo.HeaderProvider
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

@JsApi(method = "getWebHeaderJson", product = "cloud_common",uiThread = false)
class GetWebHeaderJson : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "getWebHeaderJson call." + Thread.currentThread().name)

        val result = JSONObject()
        val headers = HeaderProvider.instance.getWebHeaders()
        try {
            // Keys come straight from the provider map, and a null value means that key is absent
            // from the output.
            for (key in headers.keys) {
                result.put(key, headers[key])
            }
        } catch (e: JSONException) {
            Logger.error(tag, "getWebHeaderJson failed. error =  " + e.message)
        }
        callback.success(result)
    }
}
