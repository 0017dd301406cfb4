/*
 * Handles openActivityByIntent on the UI thread. GsonUtil converts the page's whole JSON payload
 * into an IntentInfo, and ActivityIntentLauncher then uses it to start an activity from the
 * current web activity. The page gets success or failure code 1.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.router.bridge.IntentInfo
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import p3.ActivityIntentLauncher

/**
 * TITLE：通过intent启动Activity
 */
@JsApi(method = "openActivityByIntent", uiThread = true, product = "cloud_common")
class OpenActivityByIntent : BaseJsApiExecutor() {

    companion object {
        private const val TAG = "OpenActivityByIntent"
    }
    
    override fun execute(
        handler: Handler?, 
        fragmentInterface: IJsApiFragmentInterface, 
        data: JsApiObject, 
        callback: IJsApiCallback
    ) {
        Logger.trace(TAG, "openActivityByIntent call")
        try {
            // The entire data object, not a single field, is mapped onto IntentInfo, so the JSON
            // keys that get read are decided by that class's fields.
            val intentInfo = GsonUtil.fromJson(data.toString(), IntentInfo::class.java)
            // A null parse result fails with code 1 before any launch is tried.
            if (intentInfo == null) {
                callback.fail(1, "intentInfo is null")
                return
            }
            ActivityIntentLauncher().open(fragmentInterface.activity, intentInfo)
            callback.success()
        } catch (e: Exception) {
            Logger.error(TAG, "openActivityByIntent, e: ${e.message}")
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
