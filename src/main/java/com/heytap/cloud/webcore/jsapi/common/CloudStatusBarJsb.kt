/*
 * Lets the page show or hide the status bar and choose its icon style. execute applies the
 * showStatusBar flag first and then the darkStatusBar value, both to the hosting activity's window
 * through WindowInsetsUtils. It reports success, or code 1 with the error text if anything throws.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import utils.CloudLog
import com.heytap.cloud.ui.utils.WindowInsetsUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "cloud_status_bar", product = "cloud_common", uiThread = true)
class CloudStatusBarJsb : BaseJsApiExecutor(){
    private val TAG = "CloudStatusBarJsb"

    /**
     * Read as a boolean that defaults to true, so a page that omits this key keeps the status bar
     * visible.
     */
    private val showStatusBarRawKey = "showStatusBar"

    /**
     * Read as a string, not a boolean. Only the exact texts true and false have any effect.
     */
    private val darkStatusBarRawKey = "darkStatusBar"

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        try {
            // If there is no activity, reading its window throws, and the catch below reports code
            // 1.
            val window = fragmentInterface.getActivity().window
            val showStatusBar = data.getBoolean(showStatusBarRawKey, true)
            val darkStatusBar = data.getString(darkStatusBarRawKey, "")

            if (showStatusBar) {
                WindowInsetsUtils.setStatusBarVisible(window, true)
            } else {
                WindowInsetsUtils.setStatusBarVisible(window, false)
            }

            CloudLog.warn(TAG, "$showStatusBar------------$darkStatusBar")

            // The text true passes true to setLightStatusBar. Any other text, including the empty
            // default or True, leaves the icon style unchanged.
            if (darkStatusBar == "true") {
                WindowInsetsUtils.setLightStatusBar(window, true)
            } else if (darkStatusBar == "false") {
                WindowInsetsUtils.setLightStatusBar(window, false)
            }
            callback.success()
        } catch (e: Exception) {
            // The tag and the text e: are joined with no space between them, for example
            // CloudStatusBarJsbe: followed by the message.
            val errMsg = "$TAG" + "e: ${e.message}"
            CloudLog.error(TAG, errMsg)
            callback.fail(1, errMsg)
        }
    }
}
