/*
 * Shows a dialog for creating a home-screen shortcut and tells the calling web page whether a
 * shortcut now exists. execute first requires a host activity, then passes its application context
 * and a result lambda to PackageUtils.showShortcutDialog. When that lambda runs,
 * handleShortcutResult checks for the shortcut, shows a toast and returns code 100 on success, or
 * fails with code 1.
 */
package com.heytap.cloud.webext.js.cloudcommon

import com.heytap.cloud.R

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONException
import org.json.JSONObject
import app.util2.PackageUtils

@JsApi(product = "cloud_common", method = "showCloudShortcutDialog", uiThread = true)
class ShowCloudShortcutDialog : BaseJsApiExecutor() {
    /**
     * Reports the shortcut dialog result to the page.
     */
    private fun handleShortcutResult(callback: IJsApiCallback, dialog: ShowCloudShortcutDialog, context: Context, intent: Intent) {
        // The outcome comes from checking for the shortcut again when the lambda runs, so the page
        // gets success only if the shortcut is actually present at that moment.
        if(PackageUtils.hasShortcut(context)){
            ToastUtils.showResToast(context, R.string.shortcut_create_success)
            val json = JSONObject()
            try {
                // 100 is the success code the page reads from the JSON payload; every failure path
                // here reports code 1 instead.
                json.put("code", 100)
                callback.success(json)
            } catch (e: JSONException) {
                Logger.error(dialog.tag, "showCloudShortcutDialog e: " + e.message)
                callback.fail(1, e.message.toString())
            }
        } else {
            callback.fail(1, "shortcut not created")
        }
    }

    override fun execute(mHandler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "showCloudShortcutDialog call.")
        val activity = fragmentInterface.activity
        if (activity == null) {
            callback.fail(1, "activity is null")
            Logger.error(tag, "activity is null")
            return
        }
        // Captures this executor so the lambda can log under its tag.
        val dialog = this@ShowCloudShortcutDialog
        // The application context is passed, not the activity, so the dialog call does not hold
        // the activity itself.
        PackageUtils.showShortcutDialog(activity.applicationContext, "SHORTCUT_WEB_TYPE") { context, intent ->
            handleShortcutResult(callback, dialog, context, intent)
        }
    }
}
