/*
 * Returns the hosting page's state from BaseWebExtFragment.getPageState as {"state": ...}, and
 * runs on the UI thread per the annotation.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.webext.BaseWebExtFragment
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONObject

/**
 * 获取页面状态
 *
 */
@JsApi(method = "getPageState", product = "cloud_common", uiThread = true)
class GetPageState : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.verbose(TAG, "GetPageState call")
        // A null handler ends the call with code 1 before the fragment is touched.
        if (handler == null) {
            callback.fail(1, "handler is null")
            Logger.error(TAG, "handler is null")
            return
        }
        // The cast requires the fragment interface to be a BaseWebExtFragment. Any other
        // implementation makes the cast throw ClassCastException, and this method does not catch
        // it.
        val pageState = (fragmentInterface as BaseWebExtFragment).getPageState()
        val result = JSONObject()
        result.put("state", pageState)
        callback.success(result)
    }

    companion object {
        private const val TAG = "GetPageState"
    }
}
