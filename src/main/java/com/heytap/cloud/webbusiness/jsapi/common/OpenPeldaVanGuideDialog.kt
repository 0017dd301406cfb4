/*
 * Runs on the UI thread and hands the calling activity to the SwitchGuideProvider service obtained
 * from CloudRouter, registering a listener through observeGuide. When the provider reports a map
 * of switch names to integer states, sendSwitchStates copies it into a JSON object and reports it
 * to the page. The page is answered from that listener, not when execute returns.
 */
package com.heytap.cloud.webbusiness.jsapi.common

import android.os.Handler
import utils.CloudLog
import com.heytap.cloud.router.service.SwitchGuideProvider
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import cloud.fendarel.CloudRouter
import org.json.JSONObject

/**
 * 开启开关引导弹框
 */
@JsApi(
    method = "openPeldaVanGuideDialog",
    product = "cloud_common",
    uiThread = true
)
class OpenPeldaVanGuideDialog : BaseJsApiExecutor() {
    companion object {
        private const val TAG = "OpenPeldaVanGuideDialog"
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.warn(TAG, "openPeldaVanGuideDialog call")
        try {
            CloudRouter.getInstance().getService(SwitchGuideProvider::class.java)
                .observeGuide(fragmentInterface.activity) { onResult ->
                    sendSwitchStates(callback, onResult)
                }
        } catch (e: Throwable) {
            CloudLog.error(TAG, "execute, e: ${e.message}")
            // Throwable is caught, so a failed service lookup or any error while registering still
            // answers the page, here with code -1 rather than the 1 used by the other calls.
            callback.fail(-1, e.message ?: e.localizedMessage)
        }
    }

    /**
     * Each map entry becomes one JSON key, e.g. {"a":1} is sent unchanged as {"a":1}.
     */
    private fun sendSwitchStates(callback: IJsApiCallback, map: Map<String, Int>) {
        val bundle = JSONObject()
        map.forEach { (k, v) ->
            bundle.put(k, v)
        }
        callback.success(bundle)
    }
}
