/*
 * Passes the page's "metadata_list" entries to the OppoUIProvider service found through
 * ServiceLocator so it can start a sync download. The entries are converted to strings, empty
 * input is rejected, and any exception during collection or the service call is reported to the
 * page with code 1.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.router.service.OppoUIProvider
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import router.ServiceLocator

@JsApi(product = "cloud_common", method = "startSyncDownload", uiThread = false)
class StartSyncDownload : BaseJsApiExecutor() {

    override fun execute(mHandler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {

        Logger.notice(TAG, "startSyncDownload call")

        val dataObj = data.asObject()

        // optJSONArray returns null both when the key is missing and when its value is not an
        // array.
        val metadataArray = dataObj.optJSONArray("metadata_list")
        if(metadataArray==null){
            callback.fail(1, "metadata json array is null")
            return;
        }

        try{
            val metadataJsonList: MutableList<String> = ArrayList()
            for (i in 0 until metadataArray.length()) {
                // optString turns each element into text, so an object entry is passed on as its
                // JSON string.
                val metadataJson = metadataArray.optString(i)
                metadataJsonList.add(metadataJson)
            }

            // An empty array, for example [], is rejected here rather than forwarded.
            if(metadataJsonList.isEmpty()){
                Logger.error(TAG, "metadataJsonList is empty")
                callback.fail(1, "metadata json list is empty")
                return;
            }

            val service = ServiceLocator.getInstance().getService(OppoUIProvider::class.java)
            // If no provider is registered, the call is skipped but success is still reported
            // below.
            service?.startSyncDownload(metadataJsonList)
            callback.success();

        } catch(e: Exception){
            Logger.error(TAG, "startSyncDownload, e: " + e.message)
            // Some exceptions have a null message, so toString() is used to give the page a
            // non-null description.
            callback.fail(1, e.message ?: e.toString())
        }

    }

    companion object {
        private val TAG = "StartSyncDownload"
    }

}
