/*
 * Returns the albumHost value from DefaultURLFactory to the page under the key OCLOUD-HOST-PAY,
 * and runs off the UI thread per the annotation.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.cloud.base.commonsdk.protocol.DefaultURLFactory
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

@JsApi(method = "getOCloudWebHost", product = "cloud_common", uiThread = false)
class GetOCloudWebHost : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "getOCloudWebHost call." + Thread.currentThread().name)

        val result = JSONObject()
        try {
            // If albumHost is null the key is left out, because JSONObject.put removes the mapping
            // for a null value.
            result.put("OCLOUD-HOST-PAY", DefaultURLFactory.getInstance().albumHost)
        } catch (e: JSONException) {
            Logger.error(tag, "getOCloudWebHost failed. error =  " + e.message)
        }
        // Success is sent even when the put failed, so the page can receive an empty object and
        // must check for the key.
        callback.success(result)
    }
}
