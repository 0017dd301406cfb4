/*
 * Builds a notice banner for the home or recovery screen. A request object chosen by notice type
 * is run against the operate service, and the notice content that comes back is turned into banner
 * fields. The icon is loaded for the current light or dark mode, with a bundled default as
 * fallback, and the title color is parsed with 0 as fallback. The image load waits on its future,
 * so getNoticeBanner blocks the calling thread until the image arrives or fails.
 */
package com.heytap.cloud.operation.notice

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import app.support.AppContextHolder
import banner.NoticeBanner
import com.google.gson.JsonObject
import com.heytap.cloud.commonbase.utils.DensityUtil
import com.heytap.cloud.commonbase.utils.DisplayUtil
import com.heytap.cloud.glide.GlideImageLoader
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.proxy.CloudAppNetReqProxy
import com.heytap.cloud.netrequest.proxy.CloudServiceFactory
import com.heytap.cloud.R
import logging.Logger
import operationapi.CloudOperateService
import java.util.concurrent.Future

/**
 * 顶部通知栏数据仓库
 */
object TopNoticeRepository {

    private const val TAG = "TopNoticeRepository"

    enum class NoticeType {
        HOME_NOTICE,
        RECOVERY_NOTICE
    }

    /**
     * Returns the notice content only when the response succeeds. A failed code, a null data body,
     * or any exception thrown while getting the service or running the request gives null, and the
     * failure is logged.
     */
    private fun fetchNotice(type: NoticeType): NoticeTipEntity? {
        return try {
            val cloudOperateService = CloudServiceFactory.getService(CloudOperateService::class.java)
            val request: NoticeRequest = RequestSelector.selectRequest(type)
            val response = request.request(cloudOperateService)
            Logger.i(
                TAG,
                "getNotice($type) response code:${response.code}data:${response.data}"
            )
            if (response.isSucceed()) {
                response.data?.content
            } else {
                Logger.e(
                    TAG,
                    "getNotice($type) error code:${response.code}err msg:${response.errmsg}"
                )
                null
            }
        } catch (e: Exception) {
            Logger.e(TAG, "getNotice($type) error = ${e.message}")
            null
        }
    }

    /**
     * Loads the image at url as a 24dp square with the loader's skipCache option and waits for the
     * future's result. A null url gives null without a request, and an exception from the future
     * is logged and also gives null.
     */
    private fun loadDrawable(url: String?): Drawable? {
        var drawable: Drawable? = null
        val context: Context = AppContextHolder.getContext()
        if (url != null) {
            // 图片最多只显示24
            val width = DisplayUtil.dpToPx(24f)
            val future: Future<Drawable> = GlideImageLoader.with(context)
                .asDrawable()
                .load(url)
                .skipCache()
                .submit(width, width)
            try {
                drawable = future.get()
            } catch (e: Exception) {
                Logger.e(TAG, "get drawable error = ${e.message}")
            }
        }
        return drawable
    }

    fun getNoticeBanner(noticeType: NoticeType): NoticeBanner? {
        val context: Context = AppContextHolder.getContext()
        // No fetched content means no banner, and no image is loaded.
        val entity = fetchNotice(noticeType) ?: return null
        val isDark: Boolean = DensityUtil.isDark()
        // The elvis applies to whichever branch ran, so the default banner icon replaces a missing
        // or failed dark image as well as a light one.
        val drawable = if (isDark) {
            loadDrawable(entity.darkImageUrl)
        } else {
            loadDrawable(entity.imageUrl)
        } ?: context.resources.getDrawable(R.drawable.ic_default_banner)
        val color = entity.titleColor
        // A null or empty string gives 0, as does any string parseColor rejects: "#FF0000" gives
        // opaque red, while "#GG0000" throws and falls back to 0.
        val noticeTextColor: Int = if (color.isNullOrEmpty()) {
            0
        } else {
            try {
                Color.parseColor(color)
            } catch (e: Throwable) {
                0
            }
        }
        val text = entity.btnStr
        val title = entity.title
        val btnLinkType = entity.btnLinkType
        val btnLinkUrl = entity.btnLinkUrl
        // trackId stays null when the notice has no start link.
        val trackId = entity.startLink?.trackId
        return NoticeBanner(
            noticeTextColor,
            drawable,
            text,
            btnLinkUrl,
            btnLinkType,
            title,
            trackId
        )
    }

    /**
     * Each notice type has one request object, which runs its call against the given service and
     * returns the wrapped notice board content.
     */
    private interface NoticeRequest {
        fun request(service: CloudOperateService): CloudAppBaseResponse<NoticeBoardContent>
    }

    /**
     * Sends a JSON body with channelType set to "13".
     */
    private object HomeNoticeRequest : NoticeRequest {
        override fun request(service: CloudOperateService): CloudAppBaseResponse<NoticeBoardContent> {
            val jsonObject = JsonObject()
            jsonObject.addProperty(
                "channelType",
                "13"
            )
            return CloudAppNetReqProxy.execute(service.getNoticeTip(jsonObject))
        }
    }

    /**
     * Calls a separate recovery endpoint with no request body.
     */
    private object RecoverNoticeRequest : NoticeRequest {
        override fun request(service: CloudOperateService): CloudAppBaseResponse<NoticeBoardContent> {
            return CloudAppNetReqProxy.execute(service.getRecoverNoticeTip())
        }
    }

    private object RequestSelector {
        fun selectRequest(type: NoticeType): NoticeRequest {
            // The when is exhaustive, so a new NoticeType does not compile until it gets its own
            // request here.
            return when (type) {
                NoticeType.HOME_NOTICE -> HomeNoticeRequest
                NoticeType.RECOVERY_NOTICE -> RecoverNoticeRequest
            }
        }
    }
}
