/*
 * Answers the getPackageInfo JS call. It parses a JSON array of package entries from the request,
 * fills each valid entry with the installed version name and version code from ThirdAppInfoHelper,
 * and returns the updated array. Errors are gathered in errCode, errMsg and isSuccess, and exactly
 * one callback, success or fail, is sent at the end.
 */
package com.heytap.cloud.webbusiness.jsapi.market

import android.os.Handler
import android.text.TextUtils
import app.context.GlobalContext
import utils.CloudLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.webcore.jsapi.bean.PackageInfoEntity
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject
import java.util.ArrayList

@JsApi(method = "getPackageInfo", product = "cloud_common", uiThread = true)
class GetPackageInfo: BaseJsApiExecutor() {
    companion object {
        /**
         * Subclassing TypeToken keeps the generic element type at runtime, so Gson builds
         * PackageInfoEntity objects instead of untyped maps.
         */
        class PackageListTypeToken: TypeToken<List<PackageInfoEntity>>()
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "getPackageInfo call.")
        val jsonObject = JSONObject()
        // Failure codes are 2 when packageInfoList is empty and 1 for any exception thrown while
        // reading, parsing or filling the list.
        var errCode = 1
        var errMsg = ""
        var isSuccess = true

        try {
            val jsonStr = data.getString("packageInfoList")
            if (CloudLog.isDebug) {
                CloudLog.info(tag, "getPackageInfo call. jsonStr = $jsonStr")
            }

            if (!TextUtils.isEmpty(jsonStr)) {
                val list = Gson().fromJson<ArrayList<PackageInfoEntity?>>(
                    jsonStr,
                    PackageListTypeToken().type
                )

                // Entries are edited in place. Null entries and entries with an empty packageName
                // are only logged, so they still appear unchanged in the reply.
                list.forEach { entity ->
                    if (entity != null && !TextUtils.isEmpty(entity.packageName)) {
                        entity.apply {
                            versionName = ThirdAppInfoHelper.getVersionName(GlobalContext.getContext(), packageName)
                            versionCode = ThirdAppInfoHelper.getInstalledVersionCode(GlobalContext.getContext(), packageName)
                        }

                    }else {
                        CloudLog.error(tag, "getPackageInfo parse failed. error = illegal entity.")
                    }
                }
                // The list is stored as a JSON string, not as a nested array, so the page must
                // parse it again. For example, an input entry with packageName a comes back inside
                // that string with versionName and versionCode added.
                jsonObject.putOpt("packageInfoList", Gson().toJson(list))
            }else{
                CloudLog.error(tag, "getPackageInfo failed. packageInfoList is empty.")
                errCode = 2
                isSuccess = false
                errMsg = "packageInfoList is empty"
            }
        } catch (e: Exception) {
            CloudLog.error(tag, "getPackageInfo put value failed. error = ${e.message}")
            errCode = 1
            isSuccess = false
            // If the exception has no message, this becomes the text null.
            errMsg = e.message.toString()
        }

        if (isSuccess) {
            callback.success(jsonObject)
        } else {
            callback.fail(errCode, errMsg)
        }
    }
}
