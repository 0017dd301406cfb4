/*
 * Opens whatever activity the system resolves for a deeplink URL sent by the web page. The url
 * field is read and rejected with fail(1, …) when it is empty. Otherwise it becomes an ACTION_VIEW
 * intent started from the hosting activity, and any exception from parsing or launching comes back
 * as fail(1, message).
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger

/**
 * Description：通过 deeplink 打开页面
 */
@JsApi(method = "openDpPage", product = "cloud_common", uiThread = true)
class OpenDpPage : BaseJsApiExecutor() {

    companion object

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "openDpPage call.")
        // The default is an empty string, so a missing key lands in the empty check below.
        val url: String = data.getString("url", "")
        Logger.info(tag, "openDpPage url == $url")
        if (TextUtils.isEmpty(url)) {
            Logger.error(tag, "openDpPage url is null!")
            callback.fail(1, "openDpPage url is null")
            return
        }
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Clearing both component and selector leaves resolution to the action and the URI
            // alone.
            intent.component = null
            intent.selector = null
            val context: Context = fragmentInterface.activity
            context.startActivity(intent)
            callback.success()
        } catch (e: Exception) {
            Logger.error(tag, "openExternalPage Exception = $e")
            callback.fail(1, e.message.toString())
        }
    }

}
