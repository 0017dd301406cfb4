/*
 * Answers the getCloudPayVersion bridge call on the UI thread with a JSON object that holds one
 * fixed integer under cloudPayVersion. The request data, handler and fragment are not read.
 */
package com.heytap.cloud.webbusiness.jsapi.pay

import android.os.Handler
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject

@JsApi(method = "getCloudPayVersion", product = "cloud_velnelin", uiThread = true)
class GetCloudPayVersion : BaseJsApiExecutor(){
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "getCloudPayVersion call.")
        val json = JSONObject()
        try {
            json.put("cloudPayVersion", 300)
            callback.success(json)
        } catch (e: Exception) {
            CloudLog.error(tag, "getCloudPayVersion put value failed. error = ${e.message}")
            // On any exception the page gets error code 1 with the exception message. A null
            // message becomes the text null through Kotlin's toString on a nullable value.
            callback.fail(1, e.message.toString())
        }
    }

    companion object
}
