/*
 * Tells the page, as {"fromBootGuide": boolean}, whether BootGuideUtil.isNewOsNotProvisioned
 * reports the device as not yet provisioned. It reads the global application context rather than
 * the calling fragment, so it does not depend on an attached activity.
 */
package com.heytap.cloud.webbusiness.jsapi.common

import android.os.Handler
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * @Description: 判断是否从开机引导页过来
 */
@JsApi(
    method = "getFromBootGuide",
    product = "cloud_common",
    uiThread = false
)
class GetFromBootGuideJsb : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        val isFromBootGuide = BootGuideUtil.isNewOsNotProvisioned(GlobalContext.getContext())
        CloudLog.debug(TAG, "getFromBootGuide call isFromBootGuide:$isFromBootGuide")
        val bundle = JSONObject()
        try {
            bundle.put("fromBootGuide", isFromBootGuide)
            callback.success(bundle)
        } catch (e: JSONException) {
            // A JSONException from put is the only failure path; the page then gets code 1 with
            // the exception message instead of a result.
            CloudLog.error(TAG, "getFromBootGuide e: ${e.message}")
            callback.fail(1, e.message.toString())
        }
    }

    companion object {
        private const val TAG = "GetFromBootGuideJsb"
    }
}
