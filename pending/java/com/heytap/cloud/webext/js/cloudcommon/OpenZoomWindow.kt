/*
 * Opens a named app in a floating zoom window when the web page asks. Three checks run in order,
 * and each one that fails ends in a log line and fail(1, …). The hosting activity must exist,
 * packageName must be non-empty, and ZoomWindowUtils must report support. Only then is
 * ZoomWindowUtils.openZoomWindow called.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import kl.ZoomWindowUtils

/**
 * Description：以浮窗方式打开指定应用
 */
@JsApi(method = "openZoomWindow", product = "cloud_common", uiThread = true)
class OpenZoomWindow : BaseJsApiExecutor() {

    companion object

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.info(tag, "openZoomWindow call.")
        val activity = fragmentInterface.activity
        if (activity == null) {
            callback.fail(1, "activity is null")
            Logger.error(tag, "activity is null")
            return
        }
        val packageName: String = data.getString("packageName")
        if (packageName.isEmpty()) {
            callback.fail(1, "packageName is empty")
            Logger.error(tag, "packageName is empty")
            return
        }
        // The support check comes after input validation, so an empty packageName is reported as
        // such even on an unsupported device.
        if (!ZoomWindowUtils.isSupported()) {
            callback.fail(1, "is no support")
            Logger.error(tag, "is no support")
            return
        }
        try {
            ZoomWindowUtils.openZoomWindow(activity, packageName)
            callback.success()
        } catch (e: Throwable) {
            Logger.error(tag, "open ZoomWindow fail:${e.message}")
            callback.fail(1, "open ZoomWindow fail:${e.message}")
        }
    }
}
