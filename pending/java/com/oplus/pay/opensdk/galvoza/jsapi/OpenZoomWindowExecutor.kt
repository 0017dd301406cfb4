/*
 * Handles the "openZoomWindow" JS bridge call for the "pay" product. It reports task finish for
 * every call, then checks for an application context, a package name and ZoomWindowUtil support
 * before asking ZoomWindowUtil to open that package in a zoom window. Failures return -1 for no
 * context, -2 for no package and -3 when support is missing or opening throws; only the
 * unsupported case also reports a task exception.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import android.os.Build
import com.oplus.pay.opensdk.statistic.helper.PayLogger
import com.oplus.pay.opensdk.galvoza.statistic.GalvoZaStatisticReporter
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import jsapi.JsApiMethod
import zoomwindow.ZoomWindowUtil
import jsbridge.JsApiCallback
import jsbridge.JsApiContext
import jsbridge.JsApiParams

@JsApiMethod(method = "openZoomWindow", product = "pay")
class OpenZoomWindowExecutor : BaseJsApiExecutor() {

    private val tag = "PayOpenZoomWindowExecute"

    override fun handleJsApi(
        context: JsApiContext?,
        params: JsApiParams?,
        callback: JsApiCallback?
    ) {
        PayLogger.debug("$tag handleJsApi called")
        val applicationContext = context?.activity?.applicationContext
        val packageName = params?.getParam("packageName")
        val hostPackageName = context?.activity?.packageName ?: ""
        val trackData = params?.getJson()?.optString("trackData", null)
        // Sent before any check, so calls that then fail with -1 or -2 are still counted as
        // finished.
        GalvoZaStatisticReporter.reportTaskFinish(hostPackageName, trackData)
        if (applicationContext == null) {
            callback?.fail(-1, "context is null")
            return
        }
        if (packageName == null) {
            callback?.fail(-2, "packageName is null")
            return
        }

        if (!ZoomWindowUtil.isZoomWindowSupported()) {
            GalvoZaStatisticReporter.reportTaskException(hostPackageName, trackData)
            callback?.fail(-3, "must higher than OS11, current is ${Build.VERSION.SDK_INT}")
            return
        }
        try {
            GalvoZaStatisticReporter.reportTaskCancel(hostPackageName, trackData)
            // The non-null assertion holds because applicationContext, already checked above, was
            // taken from this context's activity.
            ZoomWindowUtil.openZoomWindow(context!!.activity, packageName)
            ZoomWindowUtil.onZoomWindowOpened(context)
            callback?.complete()
        } catch (e: Exception) {
            // Shares -3 with the unsupported-OS path, so the caller can only tell the two apart by
            // the message.
            callback?.fail(-3, "Failed to open zoom window: ${e.message}")
        }
    }
}
