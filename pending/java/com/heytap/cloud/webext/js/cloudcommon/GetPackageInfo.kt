/*
 * Fills in installed version details for the packages the page names. The page sends
 * packageInfoList as a JSON array string, and Gson turns it into PackageInfoEntity objects. Each
 * valid entry gets versionName and versionCode from PackageUtils, and the list is then serialized
 * back. The result flag, error code and message record the outcome, so the callback is called
 * exactly once at the end.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.util2.PackageUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.cloud.webext.js.bean.PackageInfoEntity
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import app.support.AppContextHolder
import logging.Logger
import org.json.JSONObject

@JsApi(method = "getPackageInfo", product = "cloud_common", uiThread = true)
class GetPackageInfo : BaseJsApiExecutor() {
    /**
     * Subclassing TypeToken keeps the generic List<PackageInfoEntity> type at runtime, which Gson
     * needs to build a typed list from a JSON array despite type erasure.
     */
    class PackageInfoListToken : TypeToken<List<PackageInfoEntity>>()

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "getPackageInfo call.")
        val jsonObj = JSONObject()
        var result = true
        var errorCode = 1
        var errMsg = ""
        try {
            val packageInfoJson = data.getString("packageInfoList")
            if (Logger.isDebug) {
                Logger.info(tag, "getPackageInfo call. jsonStr = $packageInfoJson")
            }
            // TextUtils.isEmpty covers both null and the empty string, so a missing or blank field
            // takes the error branch with code 2.
            if (!TextUtils.isEmpty(packageInfoJson)) {
                val packageInfoEntities: MutableList<PackageInfoEntity> = Gson().fromJson<MutableList<PackageInfoEntity>>(packageInfoJson, PackageInfoListToken().type)
                packageInfoEntities.forEach {
                    // A null element, or one without a packageName, is logged and skipped with
                    // return@forEach, which acts like continue. The element stays in the output
                    // unchanged, so [{"packageName":"a"},{}] returns the first entry with versions
                    // added and the second as it was sent.
                    if (it == null || TextUtils.isEmpty(it.packageName)) {
                        Logger.error(tag, "getPackageInfo parse failed. error = illegal entity.")
                        return@forEach
                    }
                    it.versionName = PackageUtils.getVersionName(AppContextHolder.get(), it.packageName)
                    it.versionCode = PackageUtils.getVersionCode(AppContextHolder.get(), it.packageName)
                }
                // The list goes back as a JSON string rather than a nested array, so the page has
                // to parse packageInfoList again.
                jsonObj.putOpt("packageInfoList", Gson().toJson(packageInfoEntities))
            } else {
                Logger.error(tag, "getPackageInfo failed. packageInfoList is empty.")
                errMsg = "packageInfoList is empty"
                errorCode = 2
                result = false
            }
        } catch (e: Exception) {
            Logger.error(tag, "getPackageInfo put value failed. error = " + e.message)
            errMsg = e.message.toString()
            errorCode = 1
            result = false
        }
        if (result) {
            callback.success(jsonObj)
        } else {
            callback.fail(errorCode, errMsg)
        }
    }

    companion object
}
