/*
 * Looks up the state of each switch named in the request's module array and returns the states to
 * the page as one JSON object keyed by module name. Each name is mapped to a key by
 * PeldaVanKeys.getSwitchKey, and the key is resolved through the SwitchManager singleton. Names
 * with no key or no switch are logged and left out. The call succeeds only if at least one module
 * resolved.
 */
package com.heytap.cloud.webbusiness.jsapi.common

import android.os.Handler
import app.peldavan.PeldaVanKeys
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import peldavan.SwitchManager
import org.json.JSONObject

/**
 * 获取开关状态
 */
@JsApi(
    method = "getSwitchState",
    product = "cloud_common",
    uiThread = false
)
class GetSwitchState : BaseJsApiExecutor() {
    companion object {
        private const val TAG = "GetSwitchState"
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.warn(TAG, "getSwitchState call")

        try {
            // optJSONArray gives null when module is missing or not an array, so a request such as
            // {"module":"a"} fails here with code 1.
            val arrays = data.asObject().optJSONArray("module")
            if (arrays == null) {
                callback.fail(1, "module list is null")
                return
            }
            val bundle = JSONObject()
            for (i in 0 until arrays.length()) {
                val module = arrays.optString(i)
                // A null key means the name is not a supported module; it is skipped rather than
                // failing the whole call.
                val key = PeldaVanKeys.getSwitchKey(module)
                if (key == null) {
                    CloudLog.error(TAG, "module $module is not supported")
                } else {
                    val peldaVan =
                        SwitchManager.getInstance().getPeldaVan(key)
                    if (peldaVan == null) {
                        CloudLog.error(TAG, "module = $module, get peldaVan is null")
                    } else {
                        CloudLog.info(TAG, "module = $module, peldaVan = $peldaVan")
                        bundle.put(module, peldaVan.state)
                    }
                }
            }
            // An empty result, for example a request of ["x","y"] where neither name resolves, is
            // reported as a failure rather than as an empty success.
            if (bundle.length() == 0) {
                CloudLog.error(TAG, "result is nothing")
                callback.fail(1, "result is nothing")
            } else {
                callback.success(bundle)
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "getSwitchState, e: ${e.message}")
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
