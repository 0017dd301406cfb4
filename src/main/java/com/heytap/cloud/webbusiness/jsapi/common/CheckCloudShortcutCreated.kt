/*
 * Answers the page's checkCloudShortcutCreated call with a JSON object holding one boolean,
 * hasShortcut. The value is checked against the real pinned state only when the app package is in
 * ShortcutUtils' uninstallable list and AppUtils.isFeatureEnabled() returns false; in every other
 * case the page is told the shortcut exists.
 */
package com.heytap.cloud.webbusiness.jsapi.common

import android.os.Handler
import utils.CloudLog
import app.shortcut.ShortcutUtils
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * @Description: 检查云服务快捷方式是否已创建
 */
@JsApi(
    method = "checkCloudShortcutCreated",
    product = "cloud_common",
    uiThread = false
)
class CheckCloudShortcutCreated : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "checkCloudShortcutCreated call")
        val activity = fragmentInterface.activity
        // With no activity there is no context for the check, so the call fails with code 1 and
        // stops.
        if (activity == null) {
            callback.fail(1, "activity is null")
            CloudLog.error(tag, "activity is null")
            return
        }
        // Starts as true, so the page only sees false when the pinned check below runs and returns
        // false.
        var hasShortcut = true
        if (ShortcutUtils.isPackageInUninstallableList(activity.applicationContext.packageName) &&
                !AppUtils.isFeatureEnabled()) {
            hasShortcut = ShortcutUtils.isShortcutPinned(activity.applicationContext)
        }
        val bundle = JSONObject()
        try {
            bundle.put("hasShortcut", hasShortcut)
            callback.success(bundle)
        } catch (e: JSONException) {
            CloudLog.error(tag, "checkCloudShortcutCreated e: ${e.message}")
            callback.fail(1, e.message.toString())
        }
    }
}
