/*
 * Reports the sync switch state of each module the page lists. Each name in the module array is
 * mapped to a sync type by CloudInitParamConfigMgr. That type's id selects a PeldaVan from
 * PeldaVanManagerHolder for the current activity, and its getState value is stored under the
 * module name. Modules that cannot be resolved are skipped rather than failing the whole call.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import de.CloudInitParamConfigMgr
import logging.Logger
import org.json.JSONObject
import zd.PeldaVanManagerHolder

/**
 * 获取模块同步开关
 *
 */
@JsApi(method = "getSwitchState", product = "cloud_common", uiThread = true)
class GetSwitchState : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.verbose(TAG, "getSwitchState call")
        val activity = fragmentInterface.activity
        try {
            val moduleArray = data.asObject().optJSONArray("module")
            // A missing or non-array module field fails the call at once with code 1.
            if (moduleArray == null) {
                callback.fail(1, "module list is null")
                return
            }
            val result = JSONObject()
            for (index in 0 until moduleArray.length()) {
                // A name listed twice just writes the same key again, so the later lookup's state
                // is the one kept.
                val module = moduleArray.optString(index)
                val syncType = CloudInitParamConfigMgr.instance.getSyncType(module)
                if (syncType == null) {
                    Logger.error(TAG, "module $module is not supported")
                    continue
                }
                val peldaVan = PeldaVanManagerHolder.get().getPeldaVan(activity, syncType.getId())
                if (peldaVan == null) {
                    Logger.error(TAG, "module $module get peldaVan is null")
                    continue
                }
                result.put(module, peldaVan.getState())
            }
            // Success needs at least one resolved module. For example, ["a","b"] where only a is
            // known gives {"a": state}, but if no module resolves, the call fails with code 1.
            if (result.length() == 0) {
                Logger.error(TAG, "result is nothing")
                callback.fail(1, "result is nothing")
                return
            }
            callback.success(result)
        } catch (e: Exception) {
            Logger.error(TAG, "getSwitchState, e: ${e.message}")
            callback.fail(1, e.message ?: e.toString())
        }
    }

    companion object {
        private const val TAG = "GetSwitchState"
    }
}
