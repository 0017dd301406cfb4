/*
 * Handles the page's startActivity call by parsing the request JSON into an action, an optional
 * package and two extra maps, building an Intent from them and launching it from the fragment's
 * activity. It answers with success, or with fail code 1 when nothing was launched. It overrides
 * the handler-taking execute, so the base class's URL check runs first but the base exception
 * mapping does not.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import androidx.annotation.Keep
import utils.CloudLog
import com.google.gson.Gson
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(product = "cloud_common", method = "startActivity", uiThread = true)
class StartActivity: BaseJsApiExecutor() {

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "startActivity call.")
        val activityGSON = Gson().fromJson(data.toString(), ActivityGSON::class.java)
        // The activity may be null, for example once the fragment is detached; startActivity then
        // returns false and the page gets the failure.
        if (activityGSON.startActivity(fragmentInterface.activity)) {
            callback.success()
        } else {
            callback.fail(1, "startActivity error")
        }
    }

    @Keep
    private class ActivityGSON {
        /**
         * Only fields whose JSON keys match are filled by Gson, and a missing key leaves the field
         * null; action is required and the rest are optional.
         */
        var action: String? = null
        var pkgName: String? = null
        var extra: Map<String, String>? = null
        var intExtra: Map<String, Int>? = null

        fun startActivity(context: Context?): Boolean {
            if (context != null && !TextUtils.isEmpty(action)) {
                val intent = Intent(action)
                if (!TextUtils.isEmpty(pkgName)) {
                    intent.setPackage(pkgName)
                }
                if (extra != null && !extra!!.isEmpty()) {
                    for (key in extra!!.keys) {
                        intent.putExtra(key, extra!![key])
                    }
                }
                // Int extras are written after the string extras, so a key present in both maps
                // ends up holding the int value.
                if (intExtra != null && !intExtra!!.isEmpty()) {
                    for (key in intExtra!!.keys) {
                        intent.putExtra(key, intExtra!![key])
                    }
                }
                // A launch that throws, such as when no activity matches the intent, is logged
                // here and reported as false instead of failing the bridge call.
                try {
                    context.startActivity(intent)
                    return true
                } catch (e: Exception) {
                    CloudLog.errorWithCaller("BaseJsApiExecutor", "exception = ${e.message}")
                }
            }
            // This is reached when the context is null, the action is empty, or the launch threw.
            return false
        }
    }
}
