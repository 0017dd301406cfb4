/*
 * Builds the home-page cross-brand section from the brand list returned by CrossBrandManager.
 * update records network timing around the fetch. It keeps only brands that are set to display and
 * whose own preference flag is on, then wraps them between a category header and a tips line. That
 * tips line carries a clickable link opening the configured website. Whenever there is nothing to
 * show, it stores a hidden entity instead, so the repository always receives an entry for this
 * style.
 */
package homepage.loader

import com.heytap.cloud.R

import android.content.Context
import android.view.View
import app.config4.ModuleConfigManager
import app.home.request.HomePageRequestParams
import analytics.HomepageEvents
import com.heytap.cloud.crossbrand.CrossBrandManager
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import com.heytap.cloud.homepage.utils.HomePageNetworkMonitor
import com.heytap.cloud.ui.utils.SpanUtils
import homepage.entity.CrossBrandPreferenceEntity
import homepage.entity.HomePageCardPreferenceEntity
import homepage.preference2.HomePagePreferenceRepository
import com.cloud.base.commonsdk.baseutils.DensityUtils
import preference.entity.CategoryPreferenceEntity
import preference.entity.PreferenceEntity
import route.helper.RouteHelper
import status.StatusPrefUtils
import track.CloudTrackManagerV3

class CrossBrandPreference(repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(HomePagePreferenceStyle.CROSS_BRAND, repository) {

    /**
     * Opens the configured other-brand URL and uploads a learn-more tracking event with that same
     * URL.
     */
    private fun openWebsite(context: Context) {
        val url = ModuleConfigManager.getViewOtherBrandDataUrl()
        RouteHelper.openWebPage(context, url, "")
        CloudTrackManagerV3.getInstance().upload2(HomepageEvents.otherBrandLearnMore(url))
    }

    private fun onMoreClick(param: HomePageRequestParams, view: View) {
        openWebsite(param.context)
    }

    override fun update(param: HomePageRequestParams) {
        // The start mark must come before the fetch so reportCrossBrandEnd can time it and record
        // the response.
        HomePageNetworkMonitor.getInstance().markCrossBrandStart()
        val response = CrossBrandManager.getCrossBrands(param.context, false)
        HomePageNetworkMonitor.getInstance().reportCrossBrandEnd(response)

        val list = response.data
        // Failure, null data and an empty list all lead to the same hidden entity.
        if (!response.isSucceed || list == null || list.isEmpty()) {
            val preferenceEntity = CrossBrandPreferenceEntity(isVisible = false)
            repository.addPreference(style, preferenceEntity)
            return
        }

        // Converts 36 dp to pixels once and uses it for both the start and end padding of every
        // card.
        val paddingStart = DensityUtils.dp2px(param.context, 36)
        val cards = mutableListOf<PreferenceEntity>()
        for (brand in list) {
            // The brand name itself is the preference key, so each brand can be switched on or off
            // separately.
            val selectable = StatusPrefUtils.getBoolean3(param.context, brand.getBrand())
            if (brand.isDisplay && selectable) {
                val title = brand.getTitle()
                val icon = brand.getLogo()
                val card = HomePageCardPreferenceEntity(
                    HomePagePreferenceStyle.CROSS_BRAND,
                    title = title,
                    isVisible = true,
                    iconRes = R.drawable.ui_round_card_bg,
                    extraInfo = icon,
                    crossBrand = brand,
                    paddingStart = paddingStart,
                    paddingEnd = paddingStart,
                    isFirstCardItem = false,
                    isLastCardItem = false,
                    showArrow = true,
                    showDivider = false
                )
                cards.add(card)
            }
        }
        // Brands may all be filtered out even after a successful fetch, which again yields a
        // hidden entity.
        if (cards.isEmpty()) {
            val preferenceEntity = CrossBrandPreferenceEntity(isVisible = false)
            repository.addPreference(style, preferenceEntity)
            return
        }
        // First and last flags are set only after filtering, so with three kept cards index 0 is
        // first and index 2 is last. This must run before the header and tips are added, or they
        // would shift the indices.
        for ((index, c) in cards.withIndex()) {
            if (c is HomePageCardPreferenceEntity) {
                c.isFirstCardItem = index == 0
                c.isLastCardItem = index == cards.lastIndex
            }
        }

        val label = param.context.getString(R.string.recommend_cross_brand)
        val desc = param.context.getString(R.string.cloud_common_download_management)
        val category = CategoryPreferenceEntity(
            "CROSS_BRAND",
            label,
            showDivider = false,
            inpage = true,
            description = desc
        )
        // The category header goes in at position 0, ahead of the cards.
        cards.add(0, category)
        val keyword = param.context.getString(R.string.backup_all_hint_know_more_v2)
        // The keyword string is put into the full sentence, and only that keyword span is made
        // clickable.
        val fullText = param.context.getString(R.string.official_websites_new, keyword)
        val clickable = SpanUtils.createClickableSpan(param.context, fullText, keyword) { view ->
            onMoreClick(param, view)
        }
        // Appended last, so the tips line always follows the final card.
        val tips = HomePageCardPreferenceEntity(
            HomePagePreferenceStyle.TIPS,
            tag = "CROSS_BRAND",
            title = clickable
        )
        cards.add(tips)

        val preferenceEntity = CrossBrandPreferenceEntity(preferences = cards)
        repository.addPreference(style, preferenceEntity)
    }

}
