/*
 * Handles the startFamilyManageActivity JS call by asking the HomePageProvider service, fetched
 * through CloudRouter, to refresh the home page for the host activity. It then reports success or
 * failure back through the callback.
 */
package com.heytap.cloud.webbusiness.jsapi.family

import android.os.Handler
import app.context.GlobalContext
import utils.CloudLog
import cloud.fendarel.CloudRouter
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.router.service.HomePageProvider
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.R
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "startFamilyManageActivity", product = "cloud_family_space", uiThread = true)
class StartFamilyManageActivity: BaseJsApiExecutor() {

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "startFamilyShareManagerActivity call.")
        // The offline check only shows a toast and does not return, so the refresh and the
        // callback still run without a network.
        if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())){
            ToastUtils.show(GlobalContext.getContext(), R.string.web_network_disconnect)
        }

        fragmentInterface.activity?.let {
            CloudRouter.getInstance().getService(HomePageProvider::class.java).refreshHomePage(it)
            callback.success()
        } ?: run{
            // Reached only when the fragment has no activity attached, in which case the refresh
            // is skipped.
            callback.fail(1, "activity is null")
        }
    }
}
