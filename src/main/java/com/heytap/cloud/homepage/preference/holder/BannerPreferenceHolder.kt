/*
 * Shows a banner carousel card whose view is built in the constructor with its track handler
 * already attached, so page and item callbacks upload analytics events while bind stays the base
 * no-op.
 */
package com.heytap.cloud.homepage.preference.holder

import android.view.ViewGroup
import analytics.HomepageEvents.bannerClick
import analytics.HomepageEvents.bannerSlip
import analytics.HomepageEvents.bannerView
import com.heytap.cloud.homepage.banner.BannerListener
import com.heytap.cloud.homepage.banner.HomeBannerView
import track.CloudTrackManagerV3

/**
 * @描述: Banner样式
 */
class BannerPreferenceHolder(
    parent: ViewGroup
) : BaseCardPreferenceHolder(
    // Banner样式
    HomeBannerView(parent.context).apply {
        setTrackHandler(BannerTrackHandler())
    }
) {
    private class BannerTrackHandler : BannerListener {
        override fun onPageSelected(position: Int, id: Int) {
            CloudTrackManagerV3.getInstance().upload2(bannerSlip(position.toString(), id.toString()))
        }

        override fun onItemShown(position: Int, id: String?, title: String?) {
            // Positions are sent as strings and a null id or title becomes an empty string, so
            // each event always carries all three values.
            CloudTrackManagerV3.getInstance().upload2(bannerClick(id ?: "", position.toString(), title ?: ""))
        }

        override fun onItemChanged(position: Int, id: String?, title: String?) {
            CloudTrackManagerV3.getInstance().upload2(bannerView(id ?: "", position.toString(), title ?: ""))
        }
    }
}
