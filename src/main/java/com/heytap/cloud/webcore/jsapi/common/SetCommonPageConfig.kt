/*
 * Parses the bridge payload into a CommonPageConfig and sends it to the page's handler as message
 * 4102; whoever handles that message makes the actual page changes. It runs on the UI thread and
 * reports success once the message is queued, not once it has been applied.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import android.os.Message
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.webcore.jsapi.bean.CommonPageConfig
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "setCommonPageConfig", product = "cloud_common", uiThread = true)
class SetCommonPageConfig : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.warn(TAG, "setCommonPageConfig call")
        if (handler == null) {
            callback.fail(1, "handler is null")
            CloudLog.error(TAG, "handler is null")
            return
        }

        try {
            // The whole payload string is deserialised. A null result and a thrown parse exception
            // both end in a failed callback.
            val commonPageConfig = GsonUtil.fromJson2<CommonPageConfig>(data.toString(), CommonPageConfig::class.java)
            if (commonPageConfig == null) {
                callback.fail(1, "commonPageConfig is null")
                return
            }
            val msg = Message.obtain(handler, 4102)
            msg.obj = commonPageConfig
            handler.sendMessage(msg)
            callback.success()
        } catch (e: Exception) {
            CloudLog.error(TAG, "setCommonPageConfig, e: " + e.message)
            // Falls back to toString when the exception has no message, so the page always gets a
            // non-null reason.
            callback.fail(1, e.message ?: e.toString())
        }
    }

    companion object {
        private const val TAG = "SetCommonPageConfig"
    }
}
