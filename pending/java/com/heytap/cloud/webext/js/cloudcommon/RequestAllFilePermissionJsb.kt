/*
 * Answers the JavaScript requestPermission call by checking whether the app already holds its
 * permissions and showing a permission dialog when it does not. Each answer this code sends goes
 * through callback.success with a JSON object whose result field is true when granted and false
 * when rejected, so a refusal is never reported through fail.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.cloud.base.commonsdk.permission.PermissionCallback
import com.cloud.base.commonsdk.permission.PermissionDialog
import com.cloud.base.commonsdk.permission.PermissionUtils2
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONObject

/**
 *  请求所有文件管理权限
 */
@JsApi(method = "requestPermission", product = "cloud_common", uiThread = true)
class RequestAllFilePermissionJsb : BaseJsApiExecutor() {
    private val tag = "RequestAllFilePermissionJsb"
    private val resultKey = "result"

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        // One object is shared by the early return and both dialog callbacks, and whichever path
        // answers fills it.
        val jsonObject = JSONObject()
        // When everything is already granted, no dialog is shown and the caller gets result true
        // straight away.
        if (PermissionUtils2.isAllPermissionGranted(fragmentInterface.activity)) {
            Logger.info(tag, "All permissions have been acquired")
            jsonObject.put(resultKey, true)
            callback.success(jsonObject)
            return
        }
        val permissionDialog = PermissionDialog(fragmentInterface.activity)
        permissionDialog.requestPermissions(object : PermissionCallback {
            override fun onPermissionReject(
                shouldShowRationalPermissions: List<String>,
                rejectPermissions: List<String>
            ) {
                jsonObject.put(resultKey, false)
                callback.success(jsonObject)
                Logger.debug(
                    tag,
                    "onPermissionReject shouldShowRationalPermissions:$shouldShowRationalPermissions rejectPermissions:$rejectPermissions"
                )
            }

            override fun onPermissionGranted() {
                jsonObject.put(resultKey, true)
                callback.success(jsonObject)
                Logger.debug(tag, "onPermissionGranted")
            }
        }, false, true)

        // This is logged right after the request starts. execute returns here before the user
        // answers, and the result reaches JavaScript later through one of the two callbacks.
        Logger.info(tag, "Permission is being requested")
    }
}
