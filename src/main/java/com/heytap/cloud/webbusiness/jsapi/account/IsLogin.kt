/*
 * Answers isLogin with a JSON object whose is_login field holds CloudAccountManager's isLogin2
 * result, replying success synchronously with no failure path.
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
import org.json.JSONObject

/**
 * 判断当前是否已登录.
 */
@JsApi(method = "isLogin", product = "cloud_common", uiThread = false)
class IsLogin : BaseJsApiExecutor() {

    companion object {}

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface,
                         data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.warn("IsLogin", "isLogin call")
        val jsonObject = JSONObject()
        // put with a non-null key and a boolean value does not throw JSONException, so no catch is
        // used here.
        jsonObject.put("is_login", CloudAccountManager.getInstance().isLogin2())
        callback.success(jsonObject)
    }
}
