/*
 * Hands the current account token from AccountManager to the page as {"token": ...}, and runs off
 * the UI thread per the annotation.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONException
import org.json.JSONObject
import app.account2.AccountManager

@JsApi(method = "getToken", product = "cloud_common", uiThread = false)
class GetToken : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "getToken call.")
        val token = AccountManager.getInstance().token
        val result = JSONObject()
        try {
            // A null token leaves the key out rather than failing, because JSONObject.put removes
            // the mapping for a null value, so the page gets {} in that case.
            result.put("token", token)
            // Success is sent inside the try, so a put failure produces only the fail callback
            // with code 1 and never both callbacks.
            callback.success(result)
        } catch (e: JSONException) {
            Logger.error(tag, "getToken e: ${e.message}")
            callback.fail(1, e.message.toString())
        }
    }
}
