/*
 * Answers getTargetPeldaVanStatus off the UI thread for a signed-in user. It reads the switch_list
 * string array from the request, asks PeldaVanManager for those switches' states and returns them
 * under switch_status with code 100. The code is 103 when the user is not logged in, 104 for an
 * empty or null list and 101 for any exception. Only the success path sends the result object.
 * Failures go through callback.fail with a code and a message, so the code put into result on
 * those paths is not sent to the page.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.cloud.base.commonsdk.baseutils.JsonUtils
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

/**
 * Description: 获取指定的云服务状态API接口
 */
@JsApi(method = "getTargetPeldaVanStatus", product = "cloud_common", uiThread = false)
class GetTargetPeldaVanStatus : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.info(tag, "getTargetPeldaVanStatus call.")
        // Starts at 104 and is overwritten on each path; it becomes 100 only after the states have
        // been put into result.
        var errorCode = 104
        var errorMsg = ""
        var isSuccess = false
        val result = JSONObject()
        try {
            //未登陆
            if (!LoginManager.getInstance().isLoggedIn()) {
                errorCode = 103
                result.put("code", errorCode)
                callback.fail(errorCode, "not login")
                Logger.error(tag, "getTargetPeldaVanStatus is not login")
                return
            }
            Logger.debug(tag, "getTargetPeldaVanStatus data:$data")
            // If getJSONArray throws, for example because switch_list is missing, control ends in
            // the catch with code 101. The array is turned back into text so that JsonUtils can
            // parse it as List<String>.
            val jsonStr: String = data.asObject().getJSONArray("switch_list").toString()
            val switchOptionList = JsonUtils.fromJson<List<String>>(
                jsonStr, SwitchListTypeToken().type
            )
            //开关列表为空
            if (switchOptionList.isNullOrEmpty()) {
                errorCode = 104
                errorMsg = "switch_list is empty"
                result.put("code", errorCode)
                Logger.error(tag, "getTargetPeldaVanStatus:$errorMsg")
            } else {
                // The returned list is serialized with JsonUtils and re-parsed as a JSONArray, so
                // it nests inside result as an array rather than as a quoted string.
                val switchStateList = PeldaVanManager.getSwitchStates(switchOptionList)
                val resultJson = JsonUtils.toJson(switchStateList)
                result.put("switch_status", JSONArray(resultJson))
                errorCode = 100
                result.put("code", errorCode)
                isSuccess = true
            }
        } catch (e: Exception) {
            errorCode = 101
            // Calling toString() on a null message gives the text "null", so errorMsg is never
            // empty on this path.
            errorMsg = e.message.toString()
            Logger.error(tag, "getTargetPeldaVanStatus:$errorMsg")
            try {
                result.put("code", errorCode)
            } catch (e1: JSONException) {
                Logger.error(tag, "getTargetPeldaVanStatus 2:" + e.message)
            }
        }
        if (isSuccess) {
            callback.success(result)
        } else {
            callback.fail(errorCode, errorMsg)
        }
        Logger.info(tag, "getTargetPeldaVanStatus:$result")

    }

}
