/*
 * Answers getToken with the account's stored token as {"token": ...}, without refreshing it first.
 * A JSONException from building the reply becomes a failure with code 1 and the exception message.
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
import org.json.JSONException
import org.json.JSONObject

/**
 * 获取CloudAccount已有的Token.
 */
@JsApi(method = "getToken", product = "cloud_common", uiThread = false)
class GetToken : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface,
                         data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "getToken call.")
        // The token may be null here. With org.json, putting a null value removes the key, so the
        // reply is then an empty object.
        val token: String? = CloudAccountManager.getInstance().getOldToken()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("token", token)
            callback.success(jsonObject)
        } catch (e: JSONException) {
            CloudLog.error(tag, "getToken e: ${e.message}")
            callback.fail(1, e.message.toString())
        }
    }
}
