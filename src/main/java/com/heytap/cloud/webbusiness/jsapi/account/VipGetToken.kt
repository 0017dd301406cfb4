/*
 * Returns the stored account token as {"token": ...} for the vip product, the same way as
 * GetToken. The reply goes through VipJsApiExecutor.invokeSuccess.
 */
package com.heytap.cloud.webbusiness.jsapi.account

import android.os.Handler
import account.manager.CloudAccountManager
import utils.CloudLog
import com.heytap.cloud.webcore.jsapi.common.VipJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONException
import org.json.JSONObject

/**
 * 获取CloudAccount已有的Token.
 */
@JsApi(method = "getToken", product = "vip", uiThread = false)
class VipGetToken : VipJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface,
                         data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "getToken call.")
        val token: String? = CloudAccountManager.getInstance().getOldToken()
        val jsonObject = JSONObject()
        try {
            // A null token removes the key, so the reply object is then empty.
            jsonObject.put("token", token)
        } catch (e: JSONException) {
            CloudLog.error(tag, "getToken e: ${e.message}")
        }
        // Success is sent even when put threw, carrying whatever object was built, so this path
        // never reports a failure.
        invokeSuccess(callback, jsonObject)
    }
}
