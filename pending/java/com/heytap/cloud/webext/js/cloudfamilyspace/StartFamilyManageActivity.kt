/*
 * Opens the family space management page for a web page calling through the JS bridge, and reports
 * success once the route is started. A missing network connection only shows a toast and the page
 * is still opened, so the web side cannot tell an offline launch from an online one.
 */
package com.heytap.cloud.webext.js.cloudfamilyspace

import com.heytap.cloud.R

import android.os.Handler
import com.heytap.cloud.commonbase.utils.NetworkUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import app.support.AppContextHolder
import logging.Logger
import router.CloudPageRouter

/**
 * 打开家庭空间主页
 */
@JsApi(method = "startFamilyManageActivity", product = "cloud_family_space", uiThread = true)
class StartFamilyManageActivity : BaseJsApiExecutor() {

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.i(tag, "startFamilyShareManagerActivity call.")
        //未联网情况下进行提示
        if (!NetworkUtils.isNetworkConnected(AppContextHolder.get())) {
           ToastUtils.show(AppContextHolder.get(), R.string.cloud_share_family_net_error)
        }
        // Routing needs the hosting activity; without one the caller gets error code 1 and nothing
        // opens.
        val activity = fragmentInterface.getActivity()
        if (null != activity) {
            CloudPageRouter.openFamilyManage(activity)
            callback.success()
        } else {
            callback.fail(1, "activity is null")
        }
    }

}
