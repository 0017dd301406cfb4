/*
 * Opens a deep link for page script. It reads the "url" field, parses it into a Uri and hands it
 * with the host activity to the route helper, then reports the outcome through the callback.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import route.helper.RouteHelper
import utils.CloudLog

@JsApi(method = "openDpPage", product = "cloud_common", uiThread = true)
class OpenDpPage : BaseJsApiExecutor() {

    companion object {}

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback,
    ) {
        CloudLog.info(tag, "openDpPage call.")
        // The empty-string default makes an absent key fail the same empty check as an explicit
        // empty value, with fail code 1.
        val url = data.getString("url", "")
        CloudLog.info(tag, "openDpPage url == $url")
        if (TextUtils.isEmpty(url)) {
            CloudLog.error(tag, "openDpPage url is null!")
            callback.fail(1, "openDpPage url is null")
            return
        }

        // Exceptions from parsing or routing are caught and become fail code 1 with the exception
        // text, so the call is still answered.
        try {
            val uri = Uri.parse(url)
            RouteHelper.jumpToDeeplink(
                fragmentInterface.getActivity(), uri, null, null
            )
            callback.success()
        } catch (e: Exception) {
            CloudLog.error(tag, "openExternalPage Exception = $e")
            callback.fail(1, e.message.toString())
        }
    }


}
