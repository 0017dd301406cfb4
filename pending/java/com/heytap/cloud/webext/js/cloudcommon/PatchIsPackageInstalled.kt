/*
 * Answers in one bridge call which packages in a comma-separated list are installed. Each name is
 * checked with PackageUtils.isPackageInstalled against the application context. The results come
 * back as one JSON object mapping each name to 1 or 0.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import app.support.AppContextHolder
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONObject
import app.util2.PackageUtils

/**
 * Description：批量查询应用是否已安装
 */
@JsApi(method = "patchIsPackageInstalled", product = "cloud_common", uiThread = false)
class PatchIsPackageInstalled : BaseJsApiExecutor() {

    companion object

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.info(tag, "patchIsPackageInstalled call.$data")
        val packageNameList: String? = data.getString("packageList")
        if (packageNameList.isNullOrEmpty()) {
            callback.fail(1, "packageNameList is empty")
            Logger.error(tag, "packageNameList is empty")
            return
        }
        // split keeps spaces and empty pieces as they are, so "a, b" queries "a" and " b". A
        // repeated name writes twice to the same key, which leaves a single entry.
        val mPackageNameList = packageNameList.split(",")
        val jsonObject = JSONObject()
        for (packageName in mPackageNameList) {
            val isInstalled = PackageUtils.isPackageInstalled(AppContextHolder.getContext(), packageName)
            // For "com.x,com.y" with only com.x installed, the result is {"com.x":1,"com.y":0}.
            jsonObject.put(packageName, if (isInstalled) 1 else 0)
        }
        Logger.info(tag, "patchIsPackageInstalled callback...$jsonObject")
        callback.success(jsonObject)
    }
}
