/*
 * Tells the page whether a zoom window is shown and which package owns it. execute first checks
 * device support through CloudZoomWindowManager and fails with code 1 if support is missing.
 * Otherwise it reads the current zoom state and returns packageName and isShow.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import com.oplus.zoomwindow.OplusZoomWindowInfo
import org.json.JSONObject
import cloud.gartania.CloudZoomWindowManager

@JsApi(method = "getCurrentZoomWindowState", product = "cloud_common", uiThread = true)
class GetCurrentZoomWindowState : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "getCurrentZoomWindowState call.")
        // The support check runs outside the try block, so an exception from it produces no
        // callback in this method.
        val isSupport = CloudZoomWindowManager.isSupportZoomWindow()
        if (!isSupport) {
            callback.fail(1, "is no support")
            CloudLog.error(tag, "is no support")
            return
        }
        try {
            // Throwable is caught rather than Exception, so Errors from getCurrentZoomState also
            // reach the page as code 1 with their message.
            var zoomWindowInfo: OplusZoomWindowInfo = CloudZoomWindowManager.getCurrentZoomState()
            val json = JSONObject()
            json.put("packageName", zoomWindowInfo.zoomPkg)
            json.put("isShow", zoomWindowInfo.windowShown)
            CloudLog.debug(tag, "currentZoomWindowState:$json")
            callback.success(json)
        } catch (e:Throwable){
            CloudLog.error(tag, "getCurrentZoomWindowState fail:" + e.message)
            callback.fail(1, "getCurrentZoomWindowState fail:" + e.message)
        }

    }

    companion object
}
