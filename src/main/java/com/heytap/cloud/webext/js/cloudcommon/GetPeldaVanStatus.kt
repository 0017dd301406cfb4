/*
 * Answers the getPeldaVanStatus web call on the UI thread with a JSON object that maps each switch
 * key from PeldaVanManager to its state. Keys that ContextFeatureChecker marks as ignored are left
 * out. Keys it marks as the global switch report allSwitchState() instead of their own state. Any
 * exception ends in callback.fail with code 1 and the exception's message.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import feature.ContextFeatureChecker
import com.heytap.cloudkit.libsync.peldavan.PeldaVanManager
import org.json.JSONObject

// 获取云服务开关状态
@JsApi(method = "getPeldaVanStatus", product = "cloud_common", uiThread = true)
class GetPeldaVanStatus:BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.info(tag, "js callback getPeldaVanStatus = ")
        var json = JSONObject()
        try {
            PeldaVanManager.switchKeys().forEach {
                if (!ContextFeatureChecker.isIgnored(it)){
                    json.put(
                        it,
                        if (ContextFeatureChecker.isGlobalSwitch(it)) {
                            PeldaVanManager.allSwitchState()
                        } else {
                            PeldaVanManager.switchState(it)
                        }
                    )
                }

            }
            Logger.info(tag, json.toString())
            callback.success(json)
        } catch (e: Exception) {
            Logger.error(tag, "GetPeldaVanStatus fail: ${e.message}")
            // Falls back to toString() when the message is null, so the page always gets some
            // error text.
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
