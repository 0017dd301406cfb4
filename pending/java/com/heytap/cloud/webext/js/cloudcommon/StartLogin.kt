/*
 * Runs off the UI thread and asks AccountManager to start the login flow. Success is reported once
 * that call returns, and any exception it throws becomes a code 1 failure.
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

@JsApi(product = "cloud_common", method = "startLogin", uiThread = false)
class StartLogin : BaseJsApiExecutor() {
    override fun execute(
        mHandler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback,
    ) {
        Logger.info(tag, "startLogin call.")
        try {
            // Success means only that the flow started without throwing, not that the user has
            // logged in.
            AccountManager.getInstance().startLogin(null)
            callback.success()
        } catch (e: Exception) {
            Logger.error(tag, "startLogin call failed. error = " + e.message)
            callback.fail(1, e.message.toString())
        }
    }
}
