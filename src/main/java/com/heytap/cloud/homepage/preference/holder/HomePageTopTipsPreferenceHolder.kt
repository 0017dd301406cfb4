/*
 * Top tips banner row that shows either a plain tip or an announcement, depending on whether
 * tooltipData is present. Plain tips pass their button clicks back through dispatchEvent together
 * with the adapter position. Announcement clicks open the button link directly. Each bind also
 * uploads an exposure event unless AppUtils.isFeatureEnabled is true.
 */
package com.heytap.cloud.homepage.preference.holder

import android.app.Activity
import android.view.ViewGroup
import analytics.HomepageEvents.announceClick
import analytics.HomepageEvents.announceView
import analytics.HomepageEvents.tipsView
import utils.CloudLog
import app.operation.OperationFacade
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.ui.preference.PositionedViewItem
import com.heytap.cloud.ui.view.CloudMarqueeTopTipsView
import homepage.entity.HomePageCardPreferenceEntity
import route.helper.RouteHelper
import track.CloudTrackManagerV3

class HomePageTopTipsPreferenceHolder(
    parent: ViewGroup
) : BaseCardPreferenceHolder(CloudMarqueeTopTipsView(parent.context)) {

    companion object {
        private const val TAG = "HomePageTopTipsPreferenceHolder"
    }

    /**
     * Empty override: nothing is prepared at creation, and all view state is applied in bind.
     */
    override fun setup() {
    }

    override fun bind(data: HomePageCardPreferenceEntity, payload: Any?) {
        (itemView as CloudMarqueeTopTipsView).apply {
            // When tooltipData is missing or titleColor is 0, no color is set; the non-null
            // assertion below runs only after this check passes.
            if ((data.tooltipData?.titleColor ?: 0) != 0) {
                setTipsTextColor(data.tooltipData!!.titleColor)
            }
            setTipsText(data.title2.toString())
            setStartIcon(data.icon)
            // The negative button exists only for plain tips; announcements clear it by passing
            // null.
            if (data.tooltipData == null) {
                setNegativeButton(data.title)
                setNegativeButtonListener {
                    dispatchEvent(PositionedViewItem(it, adapterPosition))
                }
            } else {
                setNegativeButton(null)
            }
            setPositiveButton(data.descriptionText)
            // Only plain tips flagged by isArchivePreNotify dispatch their positive click; every
            // other case gets the listener below, which does nothing when tooltipData is null.
            if (data.tooltipData == null && data.isArchivePreNotify()) {
                setPositiveButtonListener {
                    dispatchEvent(PositionedViewItem(it, adapterPosition))
                }
            } else {
                // 其它提示点击统一拦截
                setPositiveButtonListener {
                    data.tooltipData?.let { notice ->
                        if (AppUtils.isFeatureEnabled()) {
                            // With the feature enabled, the link opens in a browser without click
                            // tracking; otherwise openStarPage gets the link and link type,
                            // casting the context to Activity, and a click event is uploaded when
                            // trackId is set.
                            RouteHelper.jumpToBrowser(context, notice.btnLinkUrl, false)
                        } else {
                            OperationFacade.openStarPage(
                                context as Activity,
                                notice.btnLinkUrl,
                                notice.linkType
                            )
                            notice.trackId?.let { trackId ->
                                CloudTrackManagerV3.getInstance().upload2(announceClick(trackId))
                            }
                        }
                    }
                }
            }
            if (!AppUtils.isFeatureEnabled()) {
                if (data.tooltipData == null) {
                    // Plain tips report tipKeyValue; announcements report only when they have a
                    // trackId.
                    CloudTrackManagerV3.getInstance().upload2(tipsView(data.tipKeyValue))
                } else {
                    data.tooltipData?.let {
                        it.trackId?.let { trackId ->
                            CloudLog.debug(TAG, "announce trackId: >>$trackId")
                            CloudTrackManagerV3.getInstance().upload2(announceView(trackId))
                        }
                    }
                }
            }
        }
    }
}
