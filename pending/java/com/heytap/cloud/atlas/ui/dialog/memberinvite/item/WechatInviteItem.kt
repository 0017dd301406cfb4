/*
 * Shares an album as a mini-program card: checks that the target app's package is installed, asks
 * the server for share data for the album id, downloads the cover on a worker thread, then sends
 * the card from the UI thread. The chain runs `shareToWx` on the worker scheduler, and `map` fills
 * `coverByte` before results return to the UI scheduler. `ApiCallback` then hands the response to
 * `sendMiniProgram`.
 */
package com.heytap.cloud.atlas.ui.dialog.memberinvite.item

import com.heytap.cloud.R

import android.content.Context
import com.cloud.base.commonsdk.atlas.model.request.ShareToWxReq
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes
import com.cloud.base.commonsdk.atlas.model.response.ShareToWxRes
import com.cloud.base.commonsdk.http.ApiResponse
import com.heytap.cloud.ui.utils.ToastUtils
import g3.ApiCallback
import g3.ApiClient
import logging.Logger
import n2.AtlasApi
import okhttp3.OkHttpClient
import okhttp3.Request
import u3.StorageSizeUtils
import java.io.IOException

class WechatInviteItem(title: String, iconRes: Int) : InviteItem(title, iconRes) {
    override fun shareToWechat(context: Context, atlas: AtlasRes, fromEventId: String, coverUrl: String?) {
        // Stops early with a toast and a log line when the package is absent, so no request is
        // made.
        if (!StorageSizeUtils.isAppInstalled(context, "com.tencent.mm")) {
            ToastUtils.showToast(context, R.string.network_request_error)
            Logger.i("WechatInviteItem", "not installed wechat")
            return
        }
        val atlasApi: AtlasApi = ApiClient.getInstance().create(AtlasApi::class.java)
        val req = ShareToWxReq()
        req.atlasId = atlas.atlasId
        val miniProgramResponse = atlasApi.shareToWx(req)
        // The `map` step runs on the worker scheduler, so the blocking cover download in
        // `loadImageBytes` stays off the UI thread.
        miniProgramResponse.subscribeOn(z10.WorkSchedulers.get()).observeOn(z10.WorkSchedulers.get()).map {
            resApiResponse: ApiResponse<ShareToWxRes?> ->
                val res = resApiResponse.data
                // `coverByte` is left unset when there is no cover URL, and stays null when the
                // download fails; the card is still sent in both cases.
                if (res != null && !res.cover.isNullOrEmpty()) {
                    res.coverByte = loadImageBytes(res.cover!!)
                }
                resApiResponse
            }.observeOn(s10.UiSchedulers.get()).subscribe(object : ApiCallback<ShareToWxRes?>() {

                /**
                 * 发送请求成功，调用微信接口分享小程序
                 * @param res ShareToWxRes
                 */
                override fun onSuccess(res: ShareToWxRes?) {
                    // Only the Boolean returned by `sendMiniProgram` is used here, and it is
                    // written to the log.
                    Logger.i(
                        "BaseObserver",
                        "sendMiniProgram: " + sendMiniProgram(res)
                    )
                }

                /**
                 * 调用接口失败
                 * @param errorCode 错误码
                 * @param msg String
                 */
                override fun onFailure(errorCode: Int, msg: String) {
                    Logger.e(
                        "BaseObserver",
                        "cancelInvitee fail:$msg"
                    )
                }
            })
    }

    /**
     * 加载小程序封面图片
     * @return 图片字节，失败时为 null
     */
    private fun loadImageBytes(url: String): ByteArray? {
        // Each call builds its own `OkHttpClient` and runs the call synchronously with
        // `execute()`, blocking the worker thread until the reply arrives.
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()
        try {
            val response = client.newCall(request).execute()
            // A non-2xx reply closes any body and gives null; an `IOException` is logged and also
            // ends in null.
            if (!response.isSuccessful || response.body() == null) {
                response.body()?.close()
                return null
            }
            val responseBody = response.body()
            return responseBody!!.bytes()
        } catch (e: IOException) {
            Logger.e("WechatInviteItem", "loadImage fail:$e")
        }
        return null
    }

    /**
     * 发送小程序
     * @param shareToWxRes ShareToWxRes
     * @return Boolean
     */
    private fun sendMiniProgram(shareToWxRes: ShareToWxRes?): Boolean {
        // A null response yields false without calling the share helper; otherwise the helper's
        // result is returned as is.
        return shareToWxRes?.let {
            ml.WechatShareHelper.sendMiniProgram(
                shareToWxRes.id,
                shareToWxRes.path,
                shareToWxRes.title,
                shareToWxRes.desc,
                shareToWxRes.coverByte,
                shareToWxRes.sparePath,
                shareToWxRes.miniType
            )
        } ?: false
    }

    companion object
}
