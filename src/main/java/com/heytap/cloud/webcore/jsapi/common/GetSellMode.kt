/*
 * Handles getSellMode off the UI thread by asking AppUtils whether the app runs in sell mode for
 * the activity's application context, and returns the answer as a flag under IsSellMode. Any
 * exception during the lookup or the callback turns into a fail with code 1 carrying its message.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject

@JsApi(method = "getSellMode", product = "cloud_common", uiThread = false)
class GetSellMode : BaseJsApiExecutor() {
    companion object {
        private const val TAG = "GetSellMode"
        private const val IS_OVERSEA_KEY = "IsSellMode"
    }

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.warn(TAG, "getCloudId call")
        try {
            val result = JSONObject().apply {
                // The flag is sent as the string "1" or "0", not as a JSON boolean, so the page
                // has to compare strings.
                put(IS_OVERSEA_KEY, if (AppUtils.isSellMode(fragmentInterface.activity.applicationContext)) "1" else "0")
            }
            callback.success(result)
        } catch (e: Exception) {
            CloudLog.error(TAG, "getCloudId, e: ${e.message}")
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
