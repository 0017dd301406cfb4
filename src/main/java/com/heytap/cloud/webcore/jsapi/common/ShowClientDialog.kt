/*
 * Shows a native alert dialog described by the page's JSON payload and sends button clicks back
 * into the WebView as JavaScript. execute takes the WebView, Activity and payload from the bridge,
 * and showDialog validates them, builds the dialog and reports success once it is shown. Positive
 * and negative buttons are always present, and a neutral one is added for one dialog type. Each
 * button's listener captures its own JS snippet and the dialog id. On a click, the matching
 * run*Callback method puts the id into the snippet and loads it into the WebView.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.text.TextUtils
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import utils.CloudLog
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject

@JsApi(method = "showClientDialog", product = "cloud_common", uiThread = true)
class ShowClientDialog : BaseJsApiExecutor() {
    /**
     * Guards against attaching a dialog to an activity that is finishing or already destroyed.
     */
    private fun isActivityActive(activity: Activity): Boolean {
        return !activity.isDestroyed && !activity.isFinishing
    }

    private fun showDialog(webView: WebView?, activity: Activity?, data: JSONObject?, callback: IJsApiCallback) {
        CloudLog.info(tag, "showDialog.")
        if (webView == null) {
            CloudLog.info(tag, "webView == null.")
            callback.fail(1, "webView == null")
            return
        }

        if (data == null || activity == null) {
            CloudLog.info(tag, "data == null || context == null.")
            callback.fail(1, "data == null || context == null")
            return
        }

        if (!isActivityActive(activity)) {
            callback.fail(1, "activity is not activate")
            return
        }

        // optString returns an empty string for a missing key, so absent texts give empty titles
        // and labels rather than nulls. Cancelable and CanceledOnTouchOutside default to true when
        // absent.
        val dialogType = data.optString("DialogType")
        val dialogId = data.optString("DialogId")
        val title = data.optString("Title")
        val message = data.optString("Message")
        val isNeedRedPositiveText = data.optBoolean("IsNeedRedPositiveText")
        val positiveButtonText = data.optString("PositiveButtonText")
        val neutralButtonText = data.optString("NeutralButtonText")
        val negativeButtonText = data.optString("NegativeButtonText")
        val positiveButtonJSCallBack = data.optString("PositiveButtonJSCallBack")
        val neutralButtonJSCallBack = data.optString("NeutralButtonJSCallBack")
        val negativeButtonJSCallBack = data.optString("NegativeButtonJSCallBack")
        val ButtonBoldStyle = data.optString("ButtonBoldStyle")
        val cancelable = data.optBoolean("Cancelable", true)
        val canceledOnTouchOutside = data.optBoolean("CanceledOnTouchOutside", true)
        // Each listener captures webView and dialogId when the dialog is built, so a click reaches
        // the same WebView that asked for the dialog.
        val positiveButtonClickListener = DialogInterface.OnClickListener { dialog, which ->
            runPositiveCallback(
                positiveButtonJSCallBack,
                webView,
                dialogId,
                dialog,
                which
            )
        }
        val neutralButtonClickListener = DialogInterface.OnClickListener { dialog, which ->
            runNeutralCallback(
                neutralButtonJSCallBack,
                webView,
                dialogId,
                dialog,
                which
            )
        }
        val negativeButtonClickListener = DialogInterface.OnClickListener { dialog, which ->
            runNegativeCallback(
                negativeButtonJSCallBack,
                webView,
                dialogId,
                dialog,
                which
            )
        }

        // Positive and negative buttons are always added, even when their labels are empty.
        val builder: AlertDialog.Builder = CloudCommonDialogHelper.createDialogBuilder(activity)
            .setTitle(title)
            .setCancelable(cancelable)
            .setPositiveButton(positiveButtonText, positiveButtonClickListener)
            .setNegativeButton(negativeButtonText, negativeButtonClickListener)
        // The neutral button appears only for DialogType DELETE_ALERT_DIALOG_THREE, compared
        // case-insensitively.
        if ("DELETE_ALERT_DIALOG_THREE".equals(dialogType, ignoreCase = true)) {
            builder.setNeutralButton(neutralButtonText, neutralButtonClickListener)
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        // setCanceledOnTouchOutside lives on the shown dialog, not the builder, so it is applied
        // after show and only when the page asked for false.
        val shownDialog = builder.show()
        if (!canceledOnTouchOutside) {
            shownDialog.setCanceledOnTouchOutside(false)
        }
        // Success means the dialog is on screen; button results reach the page later through the
        // JS snippets, not through this callback.
        callback.success()
    }

    private fun runPositiveCallback(
        jsCallback: String,
        webView: WebView,
        dialogId: String,
        dialog: DialogInterface,
        which: Int
    ) {
        // Runs only when the snippet contains @ParamStr, which is replaced by the dialog id in
        // single quotes. For example, 'javascript:onOk(@ParamStr)' with id 7 becomes
        // 'javascript:onOk('7')'. A snippet without the placeholder does nothing.
        if (!TextUtils.isEmpty(jsCallback) && jsCallback.contains("@ParamStr")) {
            val js = jsCallback.replace("@ParamStr", "'$dialogId'")
            webView.loadUrl(js)
        }
    }

    private fun runNeutralCallback(
        jsCallback: String,
        webView: WebView,
        dialogId: String,
        dialog: DialogInterface,
        which: Int
    ) {
        // Same substitution as for the positive button, using the neutral snippet.
        if (!TextUtils.isEmpty(jsCallback) && jsCallback.contains("@ParamStr")) {
            val js = jsCallback.replace("@ParamStr", "'$dialogId'")
            webView.loadUrl(js)
        }
    }

    private fun runNegativeCallback(
        jsCallback: String,
        webView: WebView,
        dialogId: String,
        dialog: DialogInterface,
        which: Int
    ) {
        // Same substitution, using the negative snippet. Dismissing by back press or an outside
        // touch calls none of these methods.
        if (!TextUtils.isEmpty(jsCallback) && jsCallback.contains("@ParamStr")) {
            val js = jsCallback.replace("@ParamStr", "'$dialogId'")
            webView.loadUrl(js)
        }
    }

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "showClientDialog call.")
        // Either the WebView or the Activity may be null, and showDialog turns that into a failed
        // callback.
        showDialog(
            fragmentInterface.getWebView(WebView::class.java), fragmentInterface.getActivity(),
            data.asObject(), callback
        )
    }
}
