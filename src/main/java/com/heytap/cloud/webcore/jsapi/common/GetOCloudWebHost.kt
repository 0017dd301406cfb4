/*
 * Answers the page's getOCloudWebHost bridge call, which may run off the UI thread, with a JSON
 * object holding the host from DefaultUrlFactory under the key OCLOUD-HOST-PAY, and always reports
 * success.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import httpdns.DefaultUrlFactory
import org.json.JSONException
import org.json.JSONObject

@JsApi(method = "getOCloudWebHost", product = "cloud_common", uiThread = false)
class GetOCloudWebHost : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "getOCloudWebHost call." + Thread.currentThread().name)

        // The host may be null, and JSONObject.put with a null value removes the key, so in that
        // case the page receives an empty object.
        val payHost: String? = DefaultUrlFactory.getInstance().getHost()
        val result = JSONObject()
        try {
            result.put("OCLOUD-HOST-PAY", payHost)
        } catch (e: JSONException) {
            CloudLog.error(tag, "getOCloudWebHost failed. error =  ${e.message}")
        }

        callback.success(result)
    }
}
