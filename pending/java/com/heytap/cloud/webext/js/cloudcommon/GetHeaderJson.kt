/*
 * Copies every header from HeaderProvider.getHeaders into a flat JSON object and returns it to the
 * page, so entries a→x and b→y become {"a":"x","b":"y"}.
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

@JsApi(method = "getHeaderJson", product = "cloud_common",uiThread = false)
class GetHeaderJson : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "getHeaderJson call." + Thread.currentThread().name)
        val result = JSONObject()
        val headers = HeaderProvider.instance.getHeaders()
        try {
            // A key whose value is null ends up absent, because JSONObject.put with a null value
            // removes the mapping.
            for (key in headers.keys) {
                result.put(key, headers[key])
            }
        } catch (e: JSONException) {
            Logger.error(tag, "getHeaderJson failed. error =  " + e.message)
        }
        callback.success(result)
    }
}
