/*
 * Starts student certification through the channel named by "channel_type". For "alipay" it opens
 * the given deep link with ACTION_VIEW from the host activity. For "wechat" it launches a mini
 * program by id and path through MiniProgramLauncher. Any other channel fails with code 1. Every
 * exception, including a failed launch or a missing key, is caught and reported with a
 * "StudentCertification:" prefix.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.content.Intent
import android.net.Uri
import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import app.wechat.MiniProgramLauncher

@JsApi(product = "cloud_common", method = "studentCertification", uiThread = true)
class StudentCertification : BaseJsApiExecutor() {
    override fun execute(
        mHandler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        try {
            // Compared to the exact strings "alipay" and "wechat", so case or spacing differences
            // land in the failure branch.
            val channelType = data.getString("channel_type")
            val activity = fragmentInterface.activity
            if(channelType == "alipay") {
                val deeplink = data.getString("deep_link")
                Logger.notice(TAG, "deeplink:$deeplink")
                // 启动支付宝
                val uri: Uri = Uri.parse(deeplink)
                val alipayIntent = Intent(Intent.ACTION_VIEW, uri)
                // If no app handles the link, the exception goes to the catch below instead of
                // reaching the page as success.
                activity.startActivity(alipayIntent)
                callback.success()
            }else if(channelType == "wechat") {
                // 获取微信id和微信path路径
                val wxMinProgramId = data.getString("wx_min_program_id")
                val wxMinProgramPath = data.getString("wx_min_program_path")
                Logger.notice(TAG, "wxMinProgramId:$wxMinProgramId------wxMinProgramPath:$wxMinProgramPath")
                // 启动微信——直接跳转到微信学生认证界面
                if(MiniProgramLauncher.launch(wxMinProgramId, wxMinProgramPath)){
                    callback.success()
                }else{
                    callback.fail(1, "Failed to start wechat")
                }
            }else{
                callback.fail(1, "Not this  channel_type")
            }
        }catch (e : Exception) {
            // The failure is sent before logging, and the prefix shows the page which handler
            // failed.
            callback.fail(1, "StudentCertification:" + e.message)
            Logger.notice(TAG,"Error message:"+e.message);
        }
    }

    companion object {
        private const val TAG = "StudentCertification"
    }
}
