/*
 * Answers the isLogin bridge call off the UI thread. It reads the login flag from the
 * AccountManager singleton and returns it to the page as {"is_login": true|false}, with no failure
 * path of its own.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONObject
import app.account2.AccountManager

/**
 * 提供当前是否登录的状态值
 *
 */
@JsApi(method = "isLogin", uiThread = false, product = "cloud_common")
class IsLogin : BaseJsApiExecutor() {

    companion object {
        private const val TAG = "IsLogin"
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.trace(TAG, "isLogin call")
        // The flag is read at call time, so each call reflects the account state at that moment.
        val jsbResult = JSONObject().apply {
            put("is_login", AccountManager.getInstance().isLogin)
        }
        callback.success(jsbResult)
    }
}
