/*
 * Answers the openPackage JS call by starting another installed app through its launch intent from
 * the host activity. Each failure path sends fail with code 1 and returns, so the page gets
 * exactly one callback. The failure paths are a missing activity, an empty name, no launch intent,
 * or an exception while starting.
 */
package com.heytap.cloud.webbusiness.jsapi.market

import android.content.Intent
import android.os.Handler
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "openPackage", product = "cloud_common", uiThread = true)
class OpenPackage: BaseJsApiExecutor() {

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "OpenPackage call.")
        // The activity is checked first because it supplies both the PackageManager and the
        // context that starts the intent.
        val activity = fragmentInterface.activity ?: run {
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

        try {
            val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
            // The package manager returns null when the package is not installed or has no
            // launcher entry.
            if (intent == null) {
                CloudLog.error(tag, "intent is null")
                callback.fail(1, "intent is null")
                return
            }
            // Assigning flags replaces any flags already on the launch intent, leaving only
            // FLAG_ACTIVITY_NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            callback.success()
        } catch (e: Exception) {
            CloudLog.error(tag, "open package fail:${e.message}")
            callback.fail(1, "open package fail:${e.message}")
        }
    }

}
