/*
 * Shows a native alert dialog described by the web page and reports each button press back to the
 * page by loading a JavaScript string into its WebView. execute gathers the WebView, activity and
 * arguments. showDialog checks them, reads the dialog fields, wires one listener per button and
 * shows the dialog. The JavaScript callback gets success once the dialog is shown. Button results
 * travel separately through loadUrl and carry the dialog id, so the page can tell dialogs apart.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.text.TextUtils
import android.webkit.WebView
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONObject
import java.util.Locale

/**
 * OC提供App弹窗
 *
 */
@JsApi(method = "showClientDialog", product = "cloud_common", uiThread = true)
class ShowClientDialog : BaseJsApiExecutor() {

    /**
     * A finishing or destroyed activity cannot host a dialog, so showDialog fails the call instead
     * of showing one.
     */
    private fun isActivityAlive(activity: Activity): Boolean {
        return !activity.isDestroyed && !activity.isFinishing
    }

    private fun showDialog(
        webView: WebView?,
        activity: Activity?,
        data: JSONObject?,
        jsApiCallback: IJsApiCallback
    ) {
        Logger.info(tag, "showDialog.")
        // The checks run in order: WebView, then data and activity, then activity state. The first
        // check that fails decides the message sent.
        if (webView == null) {
            Logger.info(tag, "webView == null.")
            jsApiCallback.fail(1, "webView == null")
            return
        }
        if (data == null || activity == null) {
            Logger.info(tag, "data == null || context == null.")
            jsApiCallback.fail(1, "data == null || context == null")
            return
        }
        if (!isActivityAlive(activity)) {
            jsApiCallback.fail(1, "activity is not activate")
            return
        }

        // optString returns an empty string for any missing key, so absent fields become empty
        // titles, texts and scripts rather than null.
        val dialogType = data.optString("DialogType")
        val dialogId = data.optString("DialogId")
        val title = data.optString("Title")
        val content = data.optString("Message")
        val isNeedRedPositiveText = data.optBoolean("IsNeedRedPositiveText")
        val positiveButtonText = data.optString("PositiveButtonText")
        val neutralButtonText = data.optString("NeutralButtonText")
        val negativeButtonText = data.optString("NegativeButtonText")
        val positiveButtonJSCallBack = data.optString("PositiveButtonJSCallBack")
        val neutralButtonJSCallBack = data.optString("NeutralButtonJSCallBack")
        val negativeButtonJSCallBack = data.optString("NegativeButtonJSCallBack")
        val buttonBoldStyle = data.optString("ButtonBoldStyle")
        // Both default to true, so the dialog can be dismissed with back or an outside touch
        // unless the page turns that off.
        val cancelable = data.optBoolean("Cancelable", true)
        val canceledOnTouchOutside = data.optBoolean("CanceledOnTouchOutside", true)

        // Each listener captures its own script and the dialog id, so pressing a button runs only
        // that button's script.
        val positiveButtonClickListener = DialogInterface.OnClickListener { dialog, which ->
            loadPositiveCallback(
                positiveButtonJSCallBack,
                webView,
                dialogId,
                dialog,
                which
            )
        }
        val neutralButtonClickListener = DialogInterface.OnClickListener { dialog, which ->
            loadNeutralCallback(
                neutralButtonJSCallBack,
                webView,
                dialogId,
                dialog,
                which
            )
        }
        val negativeButtonClickListener = DialogInterface.OnClickListener { dialog, which ->
            loadNegativeCallback(
                negativeButtonJSCallBack,
                webView,
                dialogId,
                dialog,
                which
            )
        }
        val alertDialogBuilder = CloudCommonDialogHelper.createBuilder(activity)
            .setTitle(title)
            .setCancelable(cancelable)
            .setPositiveButton(
                positiveButtonText,
                positiveButtonClickListener
            )
            .setNegativeButton(
                negativeButtonText,
                negativeButtonClickListener
            )
        // The neutral button is added only for this type, compared ignoring case. Other types get
        // only the positive and negative buttons.
        if ("DELETE_ALERT_DIALOG_THREE".equals(dialogType, true)) {
            // 设置三个按钮
            alertDialogBuilder.setNeutralButton(
                neutralButtonText,
                neutralButtonClickListener
            )
        }
        // An empty message is skipped, leaving a dialog with only a title and buttons.
        if (!TextUtils.isEmpty(content)) {
            alertDialogBuilder.setMessage(content)
        }
        val shownDialog = alertDialogBuilder.show()
        // This is applied to the shown dialog and only when false; otherwise the dialog keeps its
        // default.
        if (!canceledOnTouchOutside) {
            shownDialog.setCanceledOnTouchOutside(false)
        }
        // Success is sent right after showing, before the user presses anything.
        jsApiCallback.success()
    }

    private fun loadPositiveCallback(
        positiveButtonJSCallBack: String,
        webView: WebView,
        dialogId: String,
        dialog: DialogInterface,
        which: Int
    ) {
        // With no @ParamStr in the script, nothing runs on click. The marker is replaced with
        // dialogId in single quotes, so "javascript:onOk(@ParamStr)" with id 7 loads
        // "javascript:onOk('7')".
        if (!TextUtils.isEmpty(positiveButtonJSCallBack)) {
            if (positiveButtonJSCallBack.contains("@ParamStr")) {
                val repString = positiveButtonJSCallBack
                    .replace(
                        "@ParamStr",
                        "'$dialogId'"
                    )
                val jsStr = repString
                webView.loadUrl(jsStr)
            }
        }
    }

    private fun loadNeutralCallback(
        neutralButtonJSCallBack: String,
        webView: WebView,
        dialogId: String,
        dialog: DialogInterface,
        which: Int
    ) {
        if (!TextUtils.isEmpty(neutralButtonJSCallBack)) {
            if (neutralButtonJSCallBack.contains("@ParamStr")) {
                val repString = neutralButtonJSCallBack
                    .replace(
                        "@ParamStr",
                        "'$dialogId'"
                    )
                val jsStr = repString
                webView.loadUrl(jsStr)
            }
        }
    }

    private fun loadNegativeCallback(
        negativeButtonJSCallBack: String,
        webView: WebView,
        dialogId: String,
        dialog: DialogInterface,
        which: Int
    ) {
        if (!TextUtils.isEmpty(negativeButtonJSCallBack)) {
            if (negativeButtonJSCallBack.contains("@ParamStr")) {
                val repString = negativeButtonJSCallBack
                    .replace(
                        "@ParamStr",
                        "'$dialogId'"
                    )
                val jsStr = repString
                webView.loadUrl(jsStr)
            }
        }
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.info(tag, "showClientDialog call.")
        // The WebView may be null here, and showDialog turns that into a fail.
        val webView = fragmentInterface.getWebView<WebView>(WebView::class.java)
        val activity = fragmentInterface.activity
        val jsonObject = data.asObject()
        showDialog(webView, activity, jsonObject, callback)
    }

}
