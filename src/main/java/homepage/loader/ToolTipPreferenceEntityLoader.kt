/*
 * Picks the single tooltip card for the home page and publishes it under TOOLTIP. A logged-out
 * user, or a run with no candidates, gives an invisible card. Otherwise a top notice from
 * OperationFacade wins outright. Only when there is no notice are archive tips gathered, plus
 * inter-adjust tips when InterAdjustManager is enabled. Each update adds exactly one entity to the
 * repository.
 */
package homepage.loader

import adjust.InterAdjustManager
import android.text.TextUtils
import com.heytap.cloud.contract.ICleanUnActivateUser
import com.heytap.cloud.contract.TipBiz
import com.heytap.cloud.contract.TipPage
import com.heytap.cloud.contract.TipTag
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import com.heytap.cloud.operation.notice.ITopNoticeManager
import homepage.entity.HomePageCardPreferenceEntity
import app.operation.OperationFacade
import homepage.preference2.HomePagePreferenceRepository
import app.home.request.HomePageRequestParams
import utils.CloudLog

class ToolTipPreferenceEntityLoader(repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(HomePagePreferenceStyle.TOOLTIP, repository) {

    override fun update(params: HomePageRequestParams) {
        if (!params.isLogin) {
            repository.addPreference(style, HomePageCardPreferenceEntity(style, isVisible = false))
            return
        }
        //  首页顶部通知
        val noticeEntity = buildNoticeEntity()
        val tipEntityList = ArrayList<HomePageCardPreferenceEntity>()
        if (noticeEntity != null) {
            tipEntityList.add(noticeEntity)
        } else {
            // 归档提示文案
            getArchiveTips(TipBiz.ARCHIVE).let {
                if (it.isNotEmpty()) {
                    tipEntityList.addAll(it)
                }
            }
            // 充值调额提示文案
            if (InterAdjustManager.isEnabled()) {
                getArchiveTips(TipBiz.INTER_ADJUST).let {
                    if (it.isNotEmpty()) {
                        tipEntityList.addAll(it)
                    }
                }
            }
        }
        //获取order最小的提示
        val tipEntity = if (tipEntityList.isNotEmpty()) {
            // sortedBy is stable, so when two tips have equal order, an archive tip, added first,
            // beats an inter-adjust tip.
            tipEntityList.sortedBy { it.order }.first()
        } else HomePageCardPreferenceEntity(style, isVisible = false)
        repository.addPreference(style, tipEntity)
    }

    /**
     * Keeps only displayable tips tagged ARCHIVED_PRE_NOTIFY with non-empty text, and the same tag
     * filter applies to INTER_ADJUST requests. A null or empty response yields an empty list.
     */
    private fun getArchiveTips(bizType: TipBiz): List<HomePageCardPreferenceEntity> {
        val tips = OperationFacade.getReduceCostsTips(bizType.value, TipPage.HOME.value)
        CloudLog.debug(TAG, "getArchiveTips $tips")
        if (tips.isNullOrEmpty()) {
            return emptyList()
        }

        val effectiveTips = tips.filter { tip ->
            tip.displayable &&
                    tip.tag == TipTag.ARCHIVED_PRE_NOTIFY.value &&
                    !TextUtils.isEmpty(tip.text)
        }

        return effectiveTips.map { tip ->
            buildTipEntity(bizType, tip)
        }
    }

    private fun buildNoticeEntity(): HomePageCardPreferenceEntity? {
        // Returns null when there is no home notice, and update then falls back to the tips.
        val topNotice = OperationFacade.getTopNotice(ITopNoticeManager.NoticeType.HOME_NOTICE) ?: return null

        return HomePageCardPreferenceEntity(
            style = style,
            title = topNotice.title,
            descriptionText = topNotice.btnDesc,
            icon = topNotice.iconDrawable,
            order = topNotice.order,
            tooltipData = topNotice,
            isVisible = true
        )
    }

    /**
     * isVisible copies tip.displayable, which is always true for tips that reach here through the
     * filter in getArchiveTips. The tip's tag becomes subModule, and bizType becomes the module.
     */
    private fun buildTipEntity(
        bizType: TipBiz,
        tip: ICleanUnActivateUser.ReduceCostsTipEntity
    ): HomePageCardPreferenceEntity {
        return HomePageCardPreferenceEntity(
            style = style,
            title = tip.text,
            summary = tip.actionButton,
            descriptionText = tip.okButton,
            module = bizType.value,
            order = tip.order,
            subModule = tip.tag,
            isVisible = tip.displayable
        )
    }

    companion object {
        private const val TAG = "ToolTipPreferenceEntityLoader"
    }
}
