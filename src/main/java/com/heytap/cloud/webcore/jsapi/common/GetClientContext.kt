/*
 * Gives the page a JSON description of the device and the app. buildClientContext fills in
 * identifiers, model, system and ROM versions, region, brand and app version using the hosting
 * activity, and execute then adds three language fields before returning the object. A missing
 * activity or a JSONException inside buildClientContext produces null, which execute turns into a
 * failure with code 1.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.content.Context
import android.os.Handler
import app.device.DeviceInfoHelper
import app.device.DeviceInfoProvider
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONException
import org.json.JSONObject

@JsApi(method = "getClientContext", product = "cloud_common", uiThread = false)
class GetClientContext : BaseJsApiExecutor() {
    /**
     * Returns null rather than throwing, both for a null context and when a put fails, so the
     * caller only needs a null check.
     */
    private fun buildClientContext(context: Context?): JSONObject? {
        if (context == null) {
            return null
        }
        return try {
            JSONObject().apply {
                // The imei key carries the device open ID from CloudDeviceInfo.
                put("imei", CloudDeviceInfo.getDeviceOpenId(context))
                put("model", DeviceInfoHelper.getModel())
                put("ColorOsVersion", DeviceInfoProvider.getVersionName(context))
                put("androidVersion", DeviceInfoHelper.getSystemVersion())
                put("romVersion", DeviceInfoProvider.getOtaVersion(context))
                put("region", DeviceInfoProvider.getRegion(context))
                put("brand", DeviceInfoHelper.getBrand())
                // isExp carries the result of AppUtils.isFeatureEnabled.
                put("isExp", AppUtils.isFeatureEnabled())
                // packagename and appName are fixed strings. appVersion comes from
                // ThirdAppInfoHelper.getLocalVersionCode.
                put("packagename", "com.heytap.cloud")
                put("appVersion", ThirdAppInfoHelper.getLocalVersionCode(context))
                put("appName", "HeyTap Cloud")
            }
        } catch (e: JSONException) {
            CloudLog.errorWithCaller(tag, "exception = ${e.message}")
            null
        }
    }

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface,
                         data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "getClientContext call.")
        // The activity is passed, not the application context, so a fragment with no activity
        // leads to the null branch below.
        val json = buildClientContext(fragmentInterface.getActivity())
        if (json == null) {
            callback.fail(1, "client context is null")
            return
        }
        // These puts sit outside buildClientContext's try block, so a JSONException here is not
        // caught by this method.
        json.put("language", CloudDeviceInfo.getLanguage2())
        json.put("languageTag", CloudDeviceInfo.getLocaleWithCountry())
        json.put("OCLOUD-LANGTAG", CloudDeviceInfo.getLanguageTag())
        callback.success(json)
    }
}
