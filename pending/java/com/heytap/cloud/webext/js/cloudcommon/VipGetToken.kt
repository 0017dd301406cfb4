/*
 * Returns the account's current token to the "vip" page through invokeSuccess, with no login check
 * first.
 */
package com.heytap.cloud.webext.js.cloudcommon

import app.account2.AccountManager
import android.os.Handler
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

@JsApi(product = "vip", method = "getToken", uiThread = false)
class VipGetToken : VipJsApiExecutor() {

    override fun execute(
        mHandler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject, callback: IJsApiCallback,
    ) {
        Logger.info(tag, "getToken call.")
        val token = AccountManager.getInstance().getToken()
        val json = JSONObject()
        // If put throws, the error is logged and invokeSuccess still runs with an object that has
        // no token.
        try {
            json.put("token", token)
        } catch (e: JSONException) {
            Logger.error(tag, "getToken e: " + e.message)
        }
        invokeSuccess(callback, json)
    }
}
