/*
 * Asks ShortcutUtils to create the shortcut of type SHORTCUT_WEB_TYPE and answers the page from
 * its completion listener. When the shortcut is pinned afterwards, the page gets a toast and
 * {"code":100}; otherwise it gets a failure with code 1.
 */
package com.heytap.cloud.webbusiness.jsapi.common

import com.heytap.cloud.R

import android.os.Handler
import utils.CloudLog
import app.shortcut.ShortcutUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * @Description: 创建云服务快捷方式
 */
@JsApi(
    method = "showCloudShortcutDialog",
    product = "cloud_common",
    uiThread = true
)
class ShowCloudShortcutDialog : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?, fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject, callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "showCloudShortcutDialog call.")
        val activity = fragmentInterface.activity
        // Fails with code 1 when no activity is attached, because the shortcut request needs its
        // application context.
        if (activity == null) {
            callback.fail(1, "activity is null")
            CloudLog.error(tag, "activity is null")
            return
        }
        // The listener decides the outcome by checking isShortcutPinned again on the context it
        // receives, and it ignores its second argument.
        val requested = ShortcutUtils.createShortcut(activity.applicationContext, "SHORTCUT_WEB_TYPE") { context, _ ->
            if (ShortcutUtils.isShortcutPinned(context)) {
                ToastUtils.showToast(context, R.string.add_shortcut_success_tip)
                val bundle = JSONObject()
                try {
                    bundle.put("code", 100)
                    callback.success(bundle)
                } catch (e: JSONException) {
                    CloudLog.error(tag, "showCloudShortcutDialog e: ${e.message}")
                    callback.fail(1, e.message.toString())
                }
            } else {
                callback.fail(1, "shortcut not created")
            }
        }
        // When createShortcut returns false, the page gets a failure from here, separately from
        // the listener.
        if (!requested) {
            callback.fail(1, "shortcut not created")
        }
    }
}
