/*
 * Returns a set of identity values to the page as one JSON object keyed by OCLOUD- names. The open
 * ID, GUID and cached device values come from AppIdentity, and the device ID and system user ID
 * come from AppIdHeaderUtils. Any exception while collecting them fails the call with code 1.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import app.cloudsync.AppIdHeaderUtils
import app.cloudsync.AppIdentity
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject

@JsApi(method = "getCloudId", product = "cloud_common", uiThread = false)
class GetCloudId : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.warn("GetCloudId", "getCloudId call")
        try {
            val json = JSONObject()
            // Values are put exactly as returned. org.json removes a key that is put with null, so
            // an unavailable value is left out rather than sent as null.
            json.put("OCLOUD-IMEI", AppIdentity.getOpenId())
            json.put(
                "OCLOUD-DEVICE-ID",
                AppIdHeaderUtils.getDeviceId(GlobalContext.getContext())
            )
            json.put(
                "OCLOUD-GUID",
                AppIdentity.getGuid(GlobalContext.getContext())
            )
            json.put(
                "OCLOUD-DUID",
                AppIdentity.getCachedDeviceKey(GlobalContext.getContext())
            )
            json.put(
                "OCLOUD-OUID",
                AppIdentity.getCachedDeviceId(GlobalContext.getContext())
            )
            // The system user ID is sent as its string form.
            json.put(
                "OCLOUD-OS-UID",
                AppIdHeaderUtils.getSystemUserId().toString()
            )
            callback.success(json)
        } catch (e: Exception) {
            CloudLog.error("GetCloudId", "getCloudId, e: ${e.message}")
            // When the message is null, the page gets the exception's toString, which includes its
            // class name.
            callback.fail(1, e.message ?: e.toString())
        }
    }

    companion object
}
