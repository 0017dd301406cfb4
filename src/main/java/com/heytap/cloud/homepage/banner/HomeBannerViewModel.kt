/*
 * Loads home page banners on a background thread and publishes them through the banners and
 * bannerVisible LiveData with postValue, so observers receive them on the main thread. Server
 * entries with an unparsable image URL are dropped. A single local default banner linking to the
 * web base URL replaces them when none remain, when the request fails, or outside a Chinese
 * locale. setSingleBannerMode must be called before refreshBanners, because it decides whether a
 * short result hides the banner. scrollInterval is updated from each successful response.
 */
package com.heytap.cloud.homepage.banner

import com.heytap.cloud.R

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config4.ModuleConfigManager
import app.device.DeviceFeatureUtils
import app.netrequest.RequestExecutor
import cloud.daltatix.api.HomepageApi
import com.heytap.cloud.homepage.api.bean.CloudGetHomeBannerRequest
import com.heytap.cloud.homepage.api.bean.CloudGetHomeBannerResponse
import com.heytap.cloud.homepage.utils.HomePageNetworkMonitor
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import utils.CloudLog
import thread.ThreadUtils
import java.io.IOException
import java.net.URI
import java.net.URL
import java.util.ArrayList
import java.util.Locale

class HomeBannerViewModel : ViewModel() {
    
    companion object {
        private const val TAG = "HomeBannerViewModel"
    }

    /**
     * Milliseconds between automatic scrolls; refreshBanners replaces it with the server interval,
     * raised to at least 2000.
     */
    var scrollInterval = 3000L
        private set

    /**
     * Null after clearBanners; otherwise, the last list posted by refreshBanners.
     */
    val banners = MutableLiveData<List<HomeBannerItem>?>()

    val bannerVisible = MutableLiveData(false)

    // When set, the banner is hidden unless at least two banners are available
    private var singleBannerMode = false

    /**
     * Keeps non-null entries whose image URL passes isValidUrl, in their original order; null or
     * empty input yields an empty list, which refreshBanners then swaps for the defaults.
     */
    private fun parseBanners(bannerList: List<CloudGetHomeBannerResponse.BannerEntity?>?):
            List<HomeBannerItem> {
        val validBanners = ArrayList<HomeBannerItem>()
        bannerList?.forEach { bean ->
            bean?.let {
                if (isValidUrl(it.imageUrl)) {
                    CloudLog.info(TAG, "app type = ${it.appType} url == ${it.linkUrl}")
                    validBanners.add(
                        HomeBannerItem(
                            it.imageUrl,
                            it.darkImageUrl,
                            it.linkUrl,
                            it.appType,
                            it.trackId
                        )
                    )
                }
            }
        }
        return validBanners
    }
    /**
     * Runs the request synchronously, so it must be called off the main thread. An IOException is
     * logged and becomes null, which refreshBanners handles like a failed response; other
     * exceptions are not caught here.
     */
    private fun fetchHomeBanners(): CloudAppBaseResponse<CloudGetHomeBannerResponse?>? {
        return try {
            val api = RequestExecutor.createDefaultService(HomepageApi::class.java)
            val request = CloudGetHomeBannerRequest().apply {
                latestPublishTime = ""
                extraInfo = CloudGetHomeBannerRequest.ExtraInfo().apply {
                    bannerStyle = "1"
                }
            }
            RequestExecutor.executeAndTrack(api.getHomeBanners(request)).also { response ->
                CloudLog.debug(TAG, "getHomeBanners $response")
            }
        } catch (e: IOException) {
            CloudLog.error(TAG, "getHomeBanners error=${e.message}")
            null
        }
    }
    /**
     * Requires the string to parse both as a URI and as a URL: null throws and gives false, and
     * "banner.png" parses as a URI but fails as a URL because it has no protocol.
     */
    private fun isValidUrl(url: String?): Boolean {
        return try {
            URI(url)
            URL(url)
            true
        } catch (e: Exception) {
            CloudLog.error(TAG, e.message)
            false
        }
    }

    private fun isChineseLocale(): Boolean {
        val language = Locale.getDefault().language
        return "zh".startsWith(language)
    }

    /**
     * The locale check comes first, so under a Chinese locale the device feature flag is never
     * consulted.
     */
    fun getFallbackResId(): Int {
        return when {
            isChineseLocale() -> R.drawable.oc_share_space_cloud_belrafen_banner_default
            DeviceFeatureUtils.isFlagSet() -> R.drawable.os_share_space_banner_default_gt
            else -> R.drawable.oc_share_space_banner_default
        }
    }

    /**
     * Always exactly one item, with app type "1", so in single-banner mode a default list is never
     * shown.
     */
    fun getDefaultBanners(): List<HomeBannerItem> {
        return ArrayList<HomeBannerItem>().apply {
            add(HomeBannerItem(getFallbackResId(), ModuleConfigManager.getWebUrlBase(), "1"))
        }
    }

    /**
     * Fetches and reports timing to HomePageNetworkMonitor around the call, then posts results
     * from the background thread.
     */
    fun refreshBanners() {
        ThreadUtils.runInBackground {
            HomePageNetworkMonitor.getInstance().markHomeBannersStart()
            val latestBanners = fetchHomeBanners()
            HomePageNetworkMonitor.getInstance().reportHomeBannersEnd(latestBanners)
            CloudLog.debug(TAG, "requestHomeBanners data=$latestBanners")

            if (latestBanners?.isSucceed() == true) {
                // A successful response with null data posts nothing, so both LiveData keep their
                // previous values.
                latestBanners.data?.let { response ->
                    scrollInterval = response.intervalTime.coerceAtLeast(2000).toLong()
                    var validBanners: List<HomeBannerItem> = parseBanners(response.bannerList)
                    // Outside a Chinese locale, server banners are discarded even when valid.
                    if (!isChineseLocale() || validBanners.isEmpty()) {
                        validBanners = getDefaultBanners()
                    }
                    // Hiding here leaves banners untouched, so observers still hold the previous
                    // list.
                    if (singleBannerMode && validBanners.size < 2) {
                        bannerVisible.postValue(false)
                    } else {
                        // Visibility follows the server's isShow flag even when the list shown is
                        // the local default.
                        bannerVisible.postValue(response.isShow)
                        banners.postValue(validBanners)
                    }
                }
            } else {
                // On failure or a null response, single-banner mode hides the banner; otherwise,
                // the default banner is shown and made visible.
                if (singleBannerMode) {
                    bannerVisible.postValue(false)
                } else {
                    bannerVisible.postValue(true)
                    banners.postValue(getDefaultBanners())
                }
            }
        }
    }

    fun setSingleBannerMode(singleBannerMode: Boolean) {
        this.singleBannerMode = singleBannerMode
    }

    /**
     * Posts null rather than an empty list, so observers of banners must handle null.
     */
    fun clearBanners() {
        banners.postValue(null)
    }
}
