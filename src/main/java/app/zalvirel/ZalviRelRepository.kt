/*
 * Fetches a guide bar's operation config for a scene and turns it into the display object. The
 * response is checked first, then its JSON content is parsed. The text, tracking id, button text
 * and first link URL are copied over.
 */
package app.zalvirel

import app.netrequest.RequestExecutor
import com.heytap.cloud.appscore.zalviRel.ButtonLinkInfo
import com.heytap.cloud.appscore.zalviRel.ZalviRelData
import com.heytap.cloud.appscore.zalviRel.LinkDetail
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.operation.net.request.ZalviRelReq
import com.heytap.cloud.operation.space.zalviRel.ZalviRelContentData
import operate.api.OperateApi

/** * 云空间列表引导条 数据处理 */
object ZalviRelRepository {

    /** * 如果配置有效，运营位返回，再填充好GuideBarContentData对象返回 */
    fun fetchZalviRelContent(scene: String): ZalviRelContentData? {
        // The response is used right away, so the caller waits until the request has produced it.
        val response = RequestExecutor.execute(RequestExecutor.createDefaultService(OperateApi::class.java).fetchZalviRel(ZalviRelReq(scene)))
        // The result is null unless the request succeeded and data.enable is exactly true; null
        // data and a null enable both lead to null.
        if (response.isSucceed && response.data?.enable == true) {
            val content = GsonUtil.fromJson2(response.data?.content, ZalviRelData::class.java)
            return buildContentData(content)
        }
        return null
    }

    /** * 构建引导条界面展示内容 */
    fun buildContentData(data: ZalviRelData?): ZalviRelContentData? {
        // A null parse result, for example from missing content, yields null rather than an empty
        // display object.
        if (data == null) return null
        val contentData = ZalviRelContentData()
        contentData.apply {
            text = data.text
            trackId = data.trackId
            btnText = data.button
            val buttonLinkInfo: ButtonLinkInfo? = data.buttonLinkInfo
            val linkDetail: List<LinkDetail>? = buttonLinkInfo?.linkDetail
            // Only the first link detail's URL is used. With no buttonLinkInfo or an empty list,
            // btnUrl keeps its default; with two details, the first one's linkUrl is taken.
            if (!linkDetail.isNullOrEmpty()) {
                btnUrl = linkDetail[0].linkUrl
            }
        }
        return contentData
    }
}
