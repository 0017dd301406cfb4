/*
 * Starts a certification flow outside the app based on the request's channel_type. For alipay it
 * opens the given deep_link through RouteHelper; for wechat it launches a WeChat mini program by
 * id and path through MiniProgramLauncher. Any other channel fails with code 1.
 */
package com.heytap.cloud.webbusiness.jsapi.common

import android.net.Uri
import android.os.Handler
import utils.CloudLog
import app.wechat.MiniProgramLauncher
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import route.helper.RouteHelper

/**
 *
 * @Description: 校园的校园和家校认证
 */
@JsApi(
    method = "studentCertification",
    product = "cloud_common",
    uiThread = true
)
class StudentCertification : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        try {
            // Any exception from reading fields or launching is caught below and reported with
            // code 1, the message prefixed with the class tag.
            val channelType = data.getString("channel_type")
            val activity = fragmentInterface.activity
            if (channelType== "alipay") {
                val deeplink = data.getString("deep_link")
                CloudLog.warn(TAG, "deeplink:$deeplink")
                RouteHelper.jumpToDeeplink(activity, Uri.parse(deeplink), null, null)
                // Success is sent right after jumpToDeeplink without checking any result from it,
                // so it only means the jump was requested.
                callback.success()
            } else if (channelType == "wechat") {
                val wxMinProgramId = data.getString("wx_min_program_id")
                val wxMinProgramPath = data.getString("wx_min_program_path")
                CloudLog.warn(TAG, "wxMinProgramId:$wxMinProgramId------wxMinProgramPath:$wxMinProgramPath")
                val launchMiniProgram =
                    MiniProgramLauncher.launchMiniProgram(wxMinProgramId, wxMinProgramPath)
                // Only the WeChat branch reports the launcher's boolean; false, for example, gives
                // "Failed to start wechat".
                if (launchMiniProgram) {
                    callback.success()
                } else {
                    callback.fail(1, "Failed to start wechat")
                }
            } else {
                callback.fail(1, "Not this  channel_type")
            }
        } catch (e: Exception) {
            callback.fail(1, "$TAG:${e.message}")
            CloudLog.warn(TAG, "Error message:${e.message}")
        }
    }
    companion object {
        private  const val TAG = "StudentCertification"
    }
}
