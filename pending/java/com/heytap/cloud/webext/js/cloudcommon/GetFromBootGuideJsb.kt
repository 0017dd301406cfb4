/*
 * Tells the page whether the app was opened from the boot guide. It reads the flag from
 * CloudDialogStyle with the application context and returns it as {"fromBootGuide": true or
 * false}, and the annotation lets it run off the UI thread.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.commonbase.utils.CloudDialogStyle
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import app.support.AppContextHolder
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

@JsApi(method = "getFromBootGuide", product = "cloud_common", uiThread = false)
class GetFromBootGuideJsb : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        val fromBootGuide = CloudDialogStyle.instance.isFromBootGuide(AppContextHolder.get())
        Logger.debug(TAG, "getFromBootGuide call isFromBootGuide:$fromBootGuide")
        val result = JSONObject()
        try {
            result.put("fromBootGuide", fromBootGuide)
            callback.success(result)
        } catch (e: JSONException) {
            Logger.error(TAG, "getFromBootGuide e: ${e.message}")
            callback.fail(1, e.message.toString())
        }
    }

    companion object {
        private const val TAG = "GetFromBootGuideJsb"
    }
}
