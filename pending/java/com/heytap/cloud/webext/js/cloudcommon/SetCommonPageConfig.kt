/*
 * Lets the web page push a page configuration to the hosting screen. The JSON arguments are parsed
 * into a CommonPageConfig and sent as message 4102 to the provided handler, and whatever owns that
 * handler applies it.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import android.os.Message
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.cloud.webext.js.bean.CommonPageConfig
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger

/**
 *  设置通用页面状态
 */
@JsApi(method = "setCommonPageConfig", product = "cloud_common", uiThread = true)
class SetCommonPageConfig : BaseJsApiExecutor() {

    companion object {
        private const val TAG = "SetCommonPageConfig"
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.warn(TAG, "setCommonPageConfig call")

        // The handler is the only path to the host screen, so without it the call fails at once.
        if (handler == null) {
            callback.fail(1, "handler is null")
            Logger.error(TAG, "handler is null")
            return
        }
        try {
            // The whole argument object is parsed. A parse error lands in the catch, and a null
            // result fails with its own message.
            val commonPageConfig =
                GsonUtil.fromJson(data.toString(), CommonPageConfig::class.java)
            if (commonPageConfig == null) {
                callback.fail(1, "commonPageConfig is null")
                return
            }

            val message = Message.obtain(handler, 4102)
            message.obj = commonPageConfig
            handler.sendMessage(message)
            // Success means the message was queued, not that the handler has applied the
            // configuration.
            callback.success()
        } catch (e: Exception) {
            Logger.error(TAG, "setCommonPageConfig, e: ${e.message}")
            callback.fail(1, e.message!!)
        }
    }
}
