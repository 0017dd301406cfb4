/*
 * Forwards a quick app URI from the web page to CloudPageRouter.openQuickApp, using the hosting
 * activity. An empty uri yields fail(1, …). Any exception from reading the field or routing also
 * yields fail(1, …), carrying the message or, if that is null, the exception's string form.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import android.text.TextUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import router.CloudPageRouter

/**
 * Description：打开快应用
 */
@JsApi(method = "openQuickApp", product = "cloud_common", uiThread = true)
class OpenQuickApp : BaseJsApiExecutor() {

    companion object

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.debug("OpenQuickApp", "openQuickApp call")

        try {
            // The field is read inside the try, so an exception from getString also becomes a fail
            // callback.
            val uri = data.getString("uri")

            if (TextUtils.isEmpty(uri)) {
                callback.fail(1, "uri is null or empty")
                return
            }
            CloudPageRouter.openQuickApp(fragmentInterface.activity, uri)
            callback.success()
        } catch (e: Exception) {
            Logger.error("OpenQuickApp", "openQuickApp, e: " + e.message)
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
