/*
 * Takes the metadata_list array from the request, collects each element as a string and passes the
 * list to the DataDownloadProvider service found through CloudRouter. Success is reported right
 * after download returns, without any result from it, so it means the request was handed off.
 */
package com.heytap.cloud.webbusiness.jsapi.common

import android.os.Handler
import utils.CloudLog
import com.heytap.cloud.router.service.DataDownloadProvider
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import cloud.fendarel.CloudRouter

/**
 * 开启日历等业务下载
 */
@JsApi(
    method = "startSyncDownload",
    product = "cloud_common",
    uiThread = false
)
class StartSyncDownload : BaseJsApiExecutor() {
    companion object {
        private const val TAG = "StartSyncDownload"
    }
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.warn(TAG, "startSyncDownload call")

        // A missing or non-array metadata_list fails with code 1 before any work is done.
        val arrays = data.asObject().optJSONArray("metadata_list")
        if (arrays == null) {
            callback.fail(1, "metadata json array is null")
            return
        }

        try {
            val metadataJsonList = ArrayList<String>()
            for (i in 0 until arrays.length()) {
                val metadataJson = arrays.optString(i)
                metadataJsonList.add(metadataJson)
            }
            if (metadataJsonList.isNotEmpty()) {
                // With ?. a null service lookup skips the download, and the success below is still
                // sent.
                CloudRouter.getInstance().getService(DataDownloadProvider::class.java)
                    ?.download(metadataJsonList)
                callback.success()
            } else {
                CloudLog.error(TAG, "metadataJsonList is empty")
                // An empty array such as [] ends here with code 1, so no download is requested.
                callback.fail(1, "metadata json list is empty")
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "startSyncDownload, e: ${e.message}")
            callback.fail(1, e.message ?: e.toString())
        }
    }
}
