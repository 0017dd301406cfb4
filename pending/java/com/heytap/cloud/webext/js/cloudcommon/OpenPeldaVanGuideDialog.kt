/*
 * Handles openPeldaVanGuideDialog on the UI thread by looking up OppoUIProvider through
 * ServiceLocator and asking it to show its guide dialog over the current activity. The reply is
 * not sent from execute. Instead, the provider invokes the supplied lambda with a map of switch
 * names to integer states, and sendSwitchStates copies that map into the JSON success result.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import router.ServiceLocator
import com.heytap.cloud.router.service.OppoUIProvider
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONObject

/**
 * TITLE：打开云开关引导弹窗
 */
@JsApi(method = "openPeldaVanGuideDialog", uiThread = true, product = "cloud_common")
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
        Logger.trace(TAG, "openPeldaVanGuideDialog call")
        try {
            // Throwables raised synchronously while looking up the service or opening the dialog
            // fail with code -1, unlike the code 1 used by the other bridge calls in this package.
            ServiceLocator.getInstance()
                .getService(OppoUIProvider::class.java)
                .openPeldaVanGuideDialog(fragmentInterface.activity) { switchStates ->
                    sendSwitchStates(callback, switchStates)
                }
        } catch (e: Throwable) {
            Logger.error(TAG, "execute, e: ${e.message}")
            callback.fail(-1, (e.message ?: e.localizedMessage))
        }
    }
    
    /**
     * Each map entry becomes one key of the result, so a two-entry map yields a JSON object with
     * the same two keys and values, and an empty map yields an empty object.
     */
    private fun sendSwitchStates(callback: IJsApiCallback, switchStates: Map<String, Int>) {
        val jsbResult = JSONObject()
        switchStates.forEach { (key, value) ->
            jsbResult.put(key, value)
        }
        callback.success(jsbResult)
    }
}
