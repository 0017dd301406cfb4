/*
 * Reports connectivity to the page as a single integer under network_state. getNetworkType
 * computes it from NetworkUtils using the application context.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.content.Context
import android.os.Handler
import com.heytap.cloud.commonbase.utils.NetworkUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import app.support.AppContextHolder
import logging.Logger
import org.json.JSONObject

/**
 * 获取网络状态
 *
 */
@JsApi(method = "getNetworkState", product = "cloud_common", uiThread = false)
class GetNetworkState : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.verbose(TAG, "getNetworkState call")
        val result = JSONObject()
        val context = AppContextHolder.get()
        val networkState = getNetworkType(context)
        // The reply is sent as success whatever the state is, because 0 is a valid answer and not
        // an error.
        result.put("network_state", networkState)
        callback.success(result)
    }

    // 0: not connected, 2: wifi, 1: other connection
    private fun getNetworkType(context: Context): Int {
        if (!NetworkUtils.isConnected(context)) {
            return 0
        }
        return if (NetworkUtils.isWifi()) {
            2
        } else 1
    }

    companion object {
        private const val TAG = "GetNetworkState"
    }
}
