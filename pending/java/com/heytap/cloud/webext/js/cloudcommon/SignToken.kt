/*
 * Runs off the UI thread. It asks AccountManager to check the login state and sends the page the
 * current token and a login flag. The bridge callback is only invoked from inside the checkLogin
 * callback, so the page waits until that check completes.
 */
package com.heytap.cloud.webext.js.cloudcommon

import app.account2.AccountManager
import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

@JsApi(product = "cloud_common", method = "signToken", uiThread = false)
class SignToken : BaseJsApiExecutor() {
    override fun execute(
        mHandler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback,
    ) {
        Logger.info(tag, "signToken call.")
        // The lambda runs when checkLogin finishes. The token is read inside it so that it
        // reflects the state after the check.
        AccountManager.getInstance().checkLogin(true) {
            val token = AccountManager.getInstance().getToken()
            // Only two booleans are logged, never the token text itself.
            Logger.debug(tag, "signToken result: isLogin = ${token.isNotEmpty()}, token.isEmpty = ${token.isEmpty()}")
            val json = JSONObject()
            try {
                // isLogin is derived from the token alone. For example, an empty token gives
                // {"isLogin": false, "token": ""}, and a non-empty one gives isLogin true.
                json.put("isLogin", token.isNotEmpty())
                json.put("token", token)
                callback.success(json)
            } catch (e: JSONException) {
                Logger.error(tag, "signToken e: " + e.message)
                callback.fail(1, e.message.toString())
            }
        }
    }
}
