/*
 * Handles the getPageState bridge call on the UI thread by reading the page state integer from the
 * hosting fragment and returning it as a state field. A missing handler is treated as a failure
 * before the fragment is touched.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import utils.CloudLog
import com.heytap.cloud.webext.BaseWebExtFragment
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject

/**
 * 获取页面状态
 */
@JsApi(method = "getPageState", product = "cloud_common", uiThread = true)
class GetPageState : BaseJsApiExecutor() {
    companion object {
        private const val TAG = "GetPageState"
    }

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.warn(TAG, "GetPageState call")
        // The handler plays no part in the answer, yet its absence ends the call with error code
        // 1.
        if (handler == null) {
            callback.fail(1, "handler is null")
            CloudLog.error(TAG, "handler is null")
            return
        }
        // The cast requires the bridge to be hosted by a BaseWebExtFragment; any other host throws
        // ClassCastException here.
        val fragment: BaseWebExtFragment = fragmentInterface as BaseWebExtFragment
        val state: Int = fragment.pageState
        val result = JSONObject().apply {
            put("state", state)
        }
        callback.success(result)
    }
}
