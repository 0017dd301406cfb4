/*
 * Tells the page whether the device is in sell mode, replying with IsSellMode as the string "1" or
 * "0" rather than a boolean. The check uses the activity's application context, which it reaches
 * through the fragment interface.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import oplus.bootreg.util.CommonUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONObject

/**
 * 提供线下体验模式信息，给JS层
 */
@JsApi(method = "getSellMode", product = "cloud_common", uiThread = false)
class GetSellMode : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.verbose(TAG, "getCloudId call")
        try {
            val result = JSONObject()
            result.put("IsSellMode", if (CommonUtils.isSellMode(fragmentInterface.activity.applicationContext)) "1" else "0")
            callback.success(result)
        } catch (e: Exception) {
            Logger.error(TAG, "getCloudId, e: ${e.message}")
            callback.fail(1, e.message ?: e.toString())
        }
    }

    companion object {
        private const val TAG = "GetSellMode"
    }
}
