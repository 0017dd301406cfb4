/*
 * Opens a zoom window for a given package name on behalf of page script. Three guards run in
 * order: the activity is present, the package name is not empty, and zoom windows are supported.
 * Each guard fails with code 1 before the window manager is called.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import cloud.gartania.CloudZoomWindowManager
import utils.CloudLog

/**
 * 打开云空间小窗
 */
@JsApi(method = "openZoomWindow", product = "cloud_common", uiThread = true)
class OpenZoomWindow : BaseJsApiExecutor() {

    companion object {}

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "openZoomWindow call.")
        val activity = fragmentInterface.getActivity()
        if (activity == null) {
            callback.fail(1, "activity is null")
            CloudLog.error(tag, "activity is null")
            return
        }
        val packageName = data.getString("packageName")
        if (packageName.isEmpty()) {
            callback.fail(1, "packageName is empty")
            CloudLog.error(tag, "packageName is empty")
            return
        }
        // The support check comes after input validation, so a bad request is reported as bad
        // input even on unsupported devices.
        if (!CloudZoomWindowManager.isSupportZoomWindow()) {
            callback.fail(1, "is no support")
            CloudLog.error(tag, "is no support")
            return
        }
        // Throwable rather than Exception is caught, so errors from the window manager are
        // reported too, with their message appended to the fail text.
        try {
            CloudZoomWindowManager.openZoomWindow(activity, packageName)
            callback.success()
        } catch (e: Throwable) {
            CloudLog.error(tag, "open ZoomWindow fail:${e.message}")
            callback.fail(1, "open ZoomWindow fail:${e.message}")
        }
    }
}
