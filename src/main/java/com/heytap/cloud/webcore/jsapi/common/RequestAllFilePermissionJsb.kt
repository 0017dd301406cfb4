/*
 * Requests the manage-storage capability for page script and answers with a JSON object whose
 * "result" key tells whether the capability is granted. When the capability is already held, the
 * answer is sent at once. Otherwise a request for that single capability is started from the host
 * activity, and the permission callback supplies the answer later. Every path calls success, and a
 * result of false means rejection, so the page must read the field.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import app.cloud.permission.CloudPermissionManager
import cloud.zenberix.request.PermissionCallback
import cloud.zenberix.request.PermissionRequest
import com.heytap.cloud.permission.capability.StorageAndAppsCapabilities
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject
import utils.CloudLog

/**
 *@Description :全文件权限申请
 */
@JsApi(method = "requestPermission", product = "cloud_common", uiThread = true)
class RequestAllFilePermissionJsb : BaseJsApiExecutor() {
    private val TAG = "RequestAllFilePermissionJsb"
    private val RESULT_KEY = "result"

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        // One JSONObject is shared by the immediate path and both callback methods. Each path
        // writes the result key before sending the object.
        val jsonObject = JSONObject()
        val manager = CloudPermissionManager()
        val mActivity = fragmentInterface.getActivity()
        val storageCapability = StorageAndAppsCapabilities.manageStorage
        if (manager.isAllGranted(mActivity, storageCapability)) {
            CloudLog.info(TAG, "All permissions have been acquired")
            jsonObject.put(RESULT_KEY, true)
            callback.success(jsonObject)
            return
        }
        val permissionRequest =
            PermissionRequest.builder().addCapability(storageCapability).build()
        manager.requestFromActivity(
            fragmentInterface.getActivity(),
            permissionRequest,
            object : PermissionCallback {
                override fun onPermissionRejected(rejectPermissions: List<String>) {
                    jsonObject.put(RESULT_KEY, false)
                    callback.success(jsonObject)
                    CloudLog.debug(
                        TAG,
                        "onPermissionReject rejectPermissions:$rejectPermissions"
                    )
                }

                override fun onPermissionGranted() {
                    jsonObject.put(RESULT_KEY, true)
                    callback.success(jsonObject)
                    CloudLog.debug(
                        TAG,
                        "onPermissionGranted"
                    )
                }
            },
            "RequestAllFilePermissionJsb_execute"
        )
        // Logged once the request has been handed to the manager. The page's answer comes only
        // from the callback methods above.
        CloudLog.info(TAG, "Permission is being requested")
    }
}
