/*
 * Answers the script call getCurrentZoomWindowState with the zoom window's package name and
 * whether it is shown, and runs on the UI thread per the annotation. It first checks
 * ZoomWindowUtils.isSupported, then reads the window info and replies through the callback, and
 * every failure path uses code 1.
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
import org.json.JSONObject

@JsApi(method = "getCurrentZoomWindowState", product = "cloud_common", uiThread = true)
class GetCurrentZoomWindowState : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "getCurrentZoomWindowState call.")

        // An unsupported device fails with code 1 before any info is read, so the page can tell
        // this apart from a read error only by the message.
        if (!ZoomWindowUtils.isSupported()) {
            callback.fail(1, "is no support")
            Logger.error(tag, "is no support")
            return
        }
        try {
            val info = ZoomWindowUtils.getZoomWindowInfo()

            val currentZoomWindowState = JSONObject()
            currentZoomWindowState.put("packageName", info.zoomPkg)
            currentZoomWindowState.put("isShow", info.windowShown)
            Logger.debug(tag, "currentZoomWindowState:${currentZoomWindowState}")
            callback.success(currentZoomWindowState)
        } catch (e: Throwable) {
            Logger.error(tag, "getCurrentZoomWindowState fail:" + e.message)
            callback.fail(1, "getCurrentZoomWindowState fail:" + e.message)
        }
    }

    companion object
}
