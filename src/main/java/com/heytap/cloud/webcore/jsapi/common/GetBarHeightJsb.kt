/*
 * Returns the height of either the status bar or the navigation bar, chosen by the request's type
 * field. The result is a JSON object with a single height value that GestureUtils measures on the
 * hosting activity. Any other type, including a missing one, fails with code 1 and echoes the type
 * back. Exceptions are also reported as code 1.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import utils.CloudLog
import com.heytap.cloud.ui.utils.GestureUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject

@JsApi(method = "getBarHeight", product = "cloud_common", uiThread = true)
class GetBarHeightJsb : BaseJsApiExecutor() {
    private val TAG = "BarHeightJsb"

    /**
     * The type is compared with ==, so matching is case-sensitive. For example, statusbar is
     * rejected as unsupported.
     */
    private val typeKey = "type"

    private val statusBarValue = "statusBar"

    private val navigationBarValue = "navigationBar"

    /**
     * The response carries only this key, whichever bar was requested.
     */
    private val heightKey = "height"

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        try {
            val type = data.getString(typeKey, "")
            val json = JSONObject()
            if (type == statusBarValue) {
                val statusBarHeight = GestureUtils.getStatusBarHeight(fragmentInterface.getActivity())
                json.put(heightKey, statusBarHeight)
                callback.success(json)
            } else if (type == navigationBarValue) {
                GestureUtils.getNavigationBarHeight(fragmentInterface.getActivity()).let {
                    json.put(heightKey, it)
                    callback.success(json)
                }

            } else {
                // A missing type reads as the empty string and ends up here, so the message ends
                // with a colon and a space.
                callback.fail(1, "$TAG unsupported type: $type")
            }
        } catch (e: Exception) {
            val errMsg = "$TAG" + "e: ${e.message}"
            CloudLog.error(TAG, errMsg)
            callback.fail(1, errMsg)
        }
    }
}
