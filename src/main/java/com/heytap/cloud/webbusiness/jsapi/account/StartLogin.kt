/*
 * Handles startLogin by calling CloudAccountManager.login(null) and replying success right away.
 * Success means only that login was started without throwing, not that the user signed in; any
 * exception becomes a failure with code 1.
 */
package com.heytap.cloud.webbusiness.jsapi.account

import android.os.Handler
import account.manager.CloudAccountManager
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * 调起账号登录.
 */
@JsApi(method = "startLogin", product = "cloud_common", uiThread = false)
class StartLogin : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?, fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject, callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "startLogin call.")
        try {
            CloudAccountManager.getInstance().login(null)
            // Success is sent before any login outcome is known.
            callback.success()
        } catch (e: Exception) {
            CloudLog.error(tag, "startLogin call failed. error = ${e.message}")
            callback.fail(1, e.message.toString())
        }
    }
}
