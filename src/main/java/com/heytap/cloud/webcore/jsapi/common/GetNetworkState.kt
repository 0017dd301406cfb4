/*
 * Reports the connection type to the page as an integer under network_state. getNetworkType
 * computes it from NetworkUtil using GlobalContext's context. This call has no failure callback.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.content.Context
import android.os.Handler
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject

@JsApi(method = "getNetworkState", product = "cloud_common", uiThread = false)
class GetNetworkState : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.warn("GetNetworkState", "getNetworkState call")
        val json = JSONObject()
        json.put("network_state", getNetworkType(GlobalContext.getContext()))
        callback.success(json)
    }

    /**
     * The order of checks matters: connectivity is checked before Wi-Fi. So 2 is returned only for
     * a connected Wi-Fi network, any other connected network gives 1, and no connection gives 0
     * whatever the Wi-Fi check would say.
     */
    private fun getNetworkType(context: Context): Int {
        return when {
            !NetworkUtil.isNetworkConnected(context) -> {
                0 //没有联网
            }
            NetworkUtil.isWifiConnected() -> {
                2 //wifi
            }
            else -> {
                1 //流量
            }
        }

    }

    companion object
}
