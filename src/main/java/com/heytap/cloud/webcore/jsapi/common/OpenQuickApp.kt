/*
 * Launches a quick app for page script. The "uri" field, the host activity and the current entry
 * id index go to the route helper, and the outcome is reported through the callback.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import android.text.TextUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import route.helper.RouteHelper
import track.EnterId
import utils.CloudLog

/**
 * 用于打开快应用
 */
@JsApi(method = "openQuickApp", product = "cloud_common", uiThread = true)
class OpenQuickApp : BaseJsApiExecutor() {

    companion object {
        private const val TAG: String = "OpenQuickApp"
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback,
    ) {
        CloudLog.warn(TAG, "openQuickApp call")
        try {
            // An empty value fails with code 1 before any routing. Exceptions from reading the
            // field or routing are caught below and are also reported with code 1.
            val uri = data.getString("uri")
            if (TextUtils.isEmpty(uri)) {
                callback.fail(1, "uri is null or empty")
                return
            }
            // The entry id index is read at call time and forwarded with the launch.
            val currentEnterIdIndex = EnterId.getCurrentEnterIdIndex()
            RouteHelper.jumpToQuickApp(fragmentInterface.getActivity(), uri, currentEnterIdIndex)
            callback.success()
        } catch (e: Exception) {
            CloudLog.error(TAG, "openQuickApp, e: " + e.message)
            callback.fail(1, e.message ?: e.toString())
            return
        }
    }
}
