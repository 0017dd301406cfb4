/*
 * Launches another installed app by package name when the web page asks. It checks the hosting
 * activity and the packageName field, asks the package manager for that package's launch intent,
 * and starts it. fail(1, …) is returned for a missing activity, an empty name, a missing launch
 * intent or any exception.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.content.Intent
import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger

/**
 * Description：打开指定的包名进程
 */
@JsApi(method = "openPackage", product = "cloud_common", uiThread = true)
class OpenPackage : BaseJsApiExecutor() {

    companion object

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.info(tag, "OpenPackage call.")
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
        try {
            // Returns null when the package is not installed or has no launcher entry; the else
            // branch handles that case.
            val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                // Assigning the flags replaces any flags the launch intent carried, leaving only
                // FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
                callback.success()
            } else {
                Logger.error(tag, "intent is null")
                callback.fail(1, "intent is null")
            }
        } catch (e: java.lang.Exception) {
            Logger.error(tag, "open package fail:${e.message}")
            callback.fail(1, "open package fail:${e.message}")
        }
    }
}
