/*
 * Sets several chosen cloud service switches at once for a signed-in user. The request's
 * switch_status array is parsed into SwitchStateItem objects and handed to
 * PeldaVanManager.setSwitchStates with the source "WEB". The list that call returns goes back to
 * the page under switch_status. Control flows like the matching read call: flags and a code are
 * set along the way, and a single callback is made after the try block. The not-logged-in case is
 * the exception, since it fails at once and returns.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.cloud.base.commonsdk.baseutils.JsonUtils
import com.cloud.base.commonsdk.protocol.SwitchStateItem
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import account.LoginManager
import com.heytap.cloudkit.libsync.peldavan.PeldaVanManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// 批量设置指定的多个云服务开关
@JsApi(method = "setTargetPeldaVanStatus", product = "cloud_common", uiThread = false)
class SetTargetPeldaVanStatus : BaseJsApiExecutor() {
    /**
     * Outcome codes match getTargetPeldaVanStatus: 100, 101, 103, 104. On success the result
     * holds code 100 and the list returned by setSwitchStates.
     */
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.info(tag, "setTargetPeldaVanStatus call.")
        val result = JSONObject()
        var errorCode = 104
        var errorInfo = ""
        var isSuccess = false
        try {
            //未登陆
            if (!LoginManager.getInstance().isLoggedIn()) {
                errorCode = 103
                callback.fail(errorCode, "not login")
                Logger.error(tag, "setTargetPeldaVanStatus is not login")
                return

            }
            Logger.debug(tag, "setTargetPeldaVanStatus data:$data")
            // The request array here is named switch_status, not switch_list as in the read call.
            // It is parsed through SwitchStateListTypeToken, whose type keeps the SwitchStateItem
            // element type that a bare List would lose at runtime.
            val jsonStr: String = data.asObject().getJSONArray("switch_status").toString()
            val switchOptionStateList =
                JsonUtils.fromJson<List<SwitchStateItem>>(
                    jsonStr, SwitchStateListTypeToken().type
                )
            //开关列表为空
            if (switchOptionStateList.isNullOrEmpty()) {
                errorInfo = "switch_status is empty"
                errorCode = 104
                result.put("code", errorCode)
                Logger.error(tag, "setTargetPeldaVanStatus:$errorInfo")
            } else {
                // "WEB" is the same source value that setAllPeldaVanStatus passes.
                val switchOptionStateImplList = PeldaVanManager.setSwitchStates(
                    switchOptionStateList,
                    "WEB"
                )
                // The list is re-parsed into a JSONArray so its items nest as JSON objects rather
                // than as one quoted string.
                val resultJson = JsonUtils.toJson(switchOptionStateImplList)
                result.put("switch_status", JSONArray(resultJson))
                result.put("code", 100)
                isSuccess = true
                errorCode = 100
            }
        } catch (e: Exception) {
            errorCode = 100
            // An exception without a message yields the text "null" here.
            errorInfo = e.message.toString()
            Logger.error(tag, "setTargetPeldaVanStatus:$errorInfo")
            try {
                result.put("code", 101)
                errorCode = 101
            } catch (e1: JSONException) {
                Logger.error(tag, "setTargetPeldaVanStatus 2:" + e.message)
            }
        }
        // The result is logged before the callback, unlike getTargetPeldaVanStatus.
        Logger.info(tag, "setTargetPeldaVanStatus:$result")
        if (isSuccess) {
            callback.success(result)
        } else {
            callback.fail(errorCode, errorInfo)
        }
    }
}
