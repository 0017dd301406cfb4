/*
 * Answers signToken by first asking CloudAccountManager to refresh the token, then reading the
 * stored token inside the refresh callback. It replies with the token and an isLogin flag. The
 * reply is sent from the callback, so it may arrive after execute returns.
 */
package com.heytap.cloud.webbusiness.jsapi.account

import android.os.Handler
import account.callback.RefreshCallback
import account.manager.CloudAccountManager
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONException
import org.json.JSONObject

/**
 * 获取CloudAccount刷新后的Token.
 */
@JsApi(method = "signToken", product = "cloud_common", uiThread = false)
class SignToken : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "signToken call.")
        CloudAccountManager.getInstance().refreshToken(true, object : RefreshCallback {
            // The success argument is not read. The reply depends only on the token that is stored
            // when the callback runs.
            override fun onResult(success: Boolean) {
                val token = CloudAccountManager.getInstance().getOldToken()
                // isLogin means the stored token is non-empty. So after a failed refresh, an
                // earlier token that is still stored reports true.
                val isLogin = token.isNotEmpty()
                // The log records only whether the token is empty, never its value.
                CloudLog.debug(
                    tag,
                    "signToken result: isLogin = " + isLogin +
                            ", token.isEmpty = " + token.isEmpty()
                )
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("isLogin", isLogin)
                    jsonObject.put("token", token)
                    callback.success(jsonObject)
                } catch (e: JSONException) {
                    CloudLog.error(tag, "signToken e: ${e.message}")
                    callback.fail(1, e.message.toString())
                }
            }
        })
    }
}
