package com.heytap.cloud.operation.notice

import com.heytap.cloud.R

import android.graphics.Color
import android.graphics.drawable.Drawable
import app.context.GlobalContext
import utils.CloudLog
import app.netrequest.RequestExecutor
import app.notice.model.TopNoticeEntity
import com.google.gson.JsonObject
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.heytap.cloud.commonbase.utils.DisplayUtils
import com.heytap.cloud.glide.CloudGlide
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.operation.notice.ITopNoticeManager.NoticeType
import operate.api.OperateApi

class TopNoticeManagerImpl {

    private val tag = "TopNoticeManagerImpl"

    /**
     * Blocks on future.get() until Glide finishes, so it must run off the main thread. Returns
     * null for a null uri or a failed load.
     */
    private fun loadImage(uri: String?): Drawable? {
        var tipImg: Drawable? = null
        val context = GlobalContext.getContext()
        if (uri != null) {
            // Square target of 24 dp, converted to pixels for the current density.
            val expectedSize = DensityUtils.dpToPx(24F)
            val future = CloudGlide.with(context).asDrawable()
                .load(uri).defaultTransition().submit(expectedSize, expectedSize)
            try {
                tipImg = future.get()
            } catch (error: Exception) {
                CloudLog.error(tag, "get drawable error = ${error.message}")
            }
        }
        return tipImg
    }

    private interface NoticeRequest {
        fun fetch(service: OperateApi): CloudAppBaseResponse<NoticeBoardContent>
    }

    private object RequestFactory {
        fun getRequest(type: NoticeType): NoticeRequest {
            // Exhaustive when, so every NoticeType needs a request object here.
            return when (type) {
                NoticeType.HOME_NOTICE -> HomeNoticeRequest
                NoticeType.RECOVERY_NOTICE -> RecoveryNoticeRequest
            }
        }
    }

    private object HomeNoticeRequest : NoticeRequest {
        override fun fetch(service: OperateApi): CloudAppBaseResponse<NoticeBoardContent> {
            val param = JsonObject().apply {
                addProperty("channelType", "13")
            }
            return RequestExecutor.execute(service.getNoticeTip(param))
        }
    }

    private object RecoveryNoticeRequest : NoticeRequest {
        override fun fetch(service: OperateApi): CloudAppBaseResponse<NoticeBoardContent> {
            return RequestExecutor.execute(service.getRecoverNoticeTip())
        }
    }

    /**
     * Any exception or unsuccessful response yields null, so callers get no notice instead of an
     * error.
     */
    private fun fetchNotice(type: NoticeType): NoticeTipEntity? {
        try {
            val service = RequestExecutor.createDefaultService(OperateApi::class.java)
            val request = RequestFactory.getRequest(type)
            val response = request.fetch(service)
            CloudLog.warn(tag, "getNotice($type) response code:" + response.code + "data:" + response.data)
            if (response.isSucceed) {
                return response.data?.content
            } else {
                CloudLog.error(
                    tag,
                    "getNotice($type) error" + " code:" + response.code + "err msg:" + response.errmsg
                )
            }
        } catch (error: Exception) {
            CloudLog.error(tag, "getNotice($type) error = ${error.message}")
        }
        return null
    }

    /**
     * Runs the network call and image load synchronously; null when no notice was fetched.
     */
    fun getNotice2(noticeType: NoticeType): TopNoticeEntity? {
        val context = GlobalContext.getContext()
        var ret: TopNoticeEntity? = null
        val noticeTipEntity: NoticeTipEntity? = fetchNotice(noticeType)
        if (noticeTipEntity != null) {
            // Only the image for the current theme is loaded; the other URL is ignored.
            val isDarkMode = DisplayUtils.isDarkMode()
            val noticeImgDrawable =
                if (isDarkMode) loadImage(noticeTipEntity.darkImageUrl)
                else loadImage(noticeTipEntity.imageUrl)
            // Bundled icon stands in when no URL was given or the load failed.
            val defaultIcon = noticeImgDrawable ?: context.resources.getDrawable(R.drawable.cs_notice_tip_icon)
            // 0 remains when titleColor is missing or Color.parseColor rejects it.
            var titleColor = 0
            if (!noticeTipEntity.titleColor.isNullOrEmpty()) {
                kotlin.runCatching { titleColor = Color.parseColor(noticeTipEntity.titleColor) }
            }
            val entity = TopNoticeEntity(
                titleColor,
                defaultIcon,
                noticeTipEntity.btnStr,
                noticeTipEntity.btnLinkUrl,
                noticeTipEntity.btnLinkType,
                noticeTipEntity.title,
                noticeTipEntity.startLink?.trackId
            )
            ret = entity
        }
        return ret
    }

}
