/*
 * Renders a category header row with a title and an optional info link. Clicking the link either
 * opens the cross-brand download manager and uploads a tracking event, or opens a configured web
 * page. setup runs once per holder and marks the link as a button for accessibility. bind then
 * fills the text and visibility from each CategoryPreferenceEntity.
 */
package com.heytap.cloud.homepage.preference.holder

import com.heytap.cloud.R

import android.view.LayoutInflater.from
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import analytics.HomepageEvents.brandDownloadClick
import app.config4.ModuleConfigManager
import com.heytap.cloud.crossbrand.CrossBrandManager
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder
import com.heytap.cloud.ui.adapter.holder.PreferenceBinder
import com.heytap.cloud.ui.utils.CloudAccessibilityCompat
import preference.entity.CategoryPreferenceEntity
import route.helper.RouteHelper
import track.CloudTrackManagerV3
import ui.layout.ViewStyler

/**
 * @描述: 设置样式View
 */
class HomeCategoryPreferenceHolder(
    parent: ViewGroup
) : OCloudPreferenceHolder<CategoryPreferenceEntity>(
    from(parent.context).inflate(
        R.layout.category_layout,
        parent,
        false
    ),
) {

    override fun setup() {
        findView<AppCompatTextView>(R.id.info_tips)?.let {
            CloudAccessibilityCompat.setViewDelegateButton(it)
        }
    }

    override fun bind(data: CategoryPreferenceEntity, payload: Any?) {
        PreferenceBinder.bindText(findView<TextView>(R.id.category_title), data.title2)
        // The click listener is replaced on every bind, so a reused holder acts on the entity it
        // was bound to last rather than on an earlier one.
        findView<AppCompatTextView>(R.id.info_tips)?.run {
            ViewStyler.applyDefaultWrap(this)
            text = data.infoText
            visibility = if (data.isInfoTextVisible) View.VISIBLE else View.GONE
            setOnClickListener {
                // Only an exact tag of CROSS_BRAND takes the download branch; any other tag value
                // falls through to openUrl.
                if (data.tag == "CROSS_BRAND") {
                    // 跨品牌文件下载
                    CrossBrandManager.jumpToDownloadManager(this.context)
                    // 跨品牌文件更多点击
                    CloudTrackManagerV3.getInstance().upload2(brandDownloadClick())
                } else {
                    openUrl()
                }
            }
        }
    }

    private fun openUrl() {
        val url = ModuleConfigManager.getWebUrlTertiary()
        RouteHelper.openWebPage(context, url, "")
    }
}
