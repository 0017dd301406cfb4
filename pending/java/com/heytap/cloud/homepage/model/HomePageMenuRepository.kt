/*
 * Builds the entries of the homepage menu as HomeMenuItem objects. Each entry gets a fixed numeric
 * id and a localized title, and its visibility comes from device state, feature checks from
 * TyreCertification, cached preferences and HTTP posts. Every getter makes its requests inline and
 * returns only after they finish or fail, and any exception is logged and caught. The only state
 * kept between calls is the cached online-service result in BackupSpUtils, and the order-center
 * entry sends two requests one after the other.
 */
package com.heytap.cloud.homepage.model

import android.app.Application
import android.os.Bundle

import androidx.annotation.Keep

import com.cloud.base.commonsdk.baseutils.JsonUtils
import com.cloud.base.commonsdk.baseutils.BackupSpUtils
import com.cloud.base.commonsdk.protocol.DefaultURLFactory
import com.cloud.base.commonsdk.protocol.HttpClientHelper
import com.cloud.base.commonsdk.protocol.dns.OnlineServerResponse
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment
import com.heytap.cloud.base.BaseResp
import com.heytap.cloud.R
import com.heytap.cloud.util.TyreCertification

import db.DeviceState

import logging.Logger

import app.support.AppContextHolder

import server.ServerUrlProvider

import feature.ContextFeatureChecker

import menu.HomeMenuItem

import inspirit.InspiritManager

class HomePageMenuRepository {
    /**
     * Application context from AppContextHolder, used for string resources, the preference store
     * and request headers in every method.
     */
    private val appContext: Application = AppContextHolder.appContext

    companion object

    /**
     * Hides the entry on a pad or when feature 22 is unsupported. Otherwise it uses the cached
     * config if one exists, and fetches and caches the config only when it does not.
     */
    fun getOnlineServiceMenuItem(): HomeMenuItem {
        val title = appContext.getString(R.string.homepage_menu_online_service)
        val icon = R.drawable.ic_homepage_online_service
        val item = HomeMenuItem(20, title, icon)
        val isPad = DeviceState.instance.isPad()
        if (isPad) {
            Logger.debug("HomePageMenuRepository", "getOnlineServiceMenuItem is pad !!!")
            item.setShow(false)
            return item
        }

        val isSupport = TyreCertification.isFeatureSupported(22)
        if (!isSupport) {
            Logger.debug("HomePageMenuRepository", "getOnlineServiceMenuItem is not isSupport !!!")
            item.setShow(false)
            return item
        }

        // The init flag is written only after a successful, non-empty response, so a failed fetch
        // leaves it false and the next call tries again.
        val key = "key_is_init_online_service"
        val keyUrl = "key_url_online_service"
        val keySupport = "key_is_support_online_service"
        val isInit = BackupSpUtils.getBoolean(appContext, key, false)
        if (isInit) {
            val url = BackupSpUtils.getString(appContext, keyUrl, "")
            val isShow = BackupSpUtils.getBoolean(appContext, keySupport, false)
            Logger.debug("HomePageMenuRepository", "getOnlineServiceMenuItem isInit = $isInit , url = $url , isSupport = $isShow")
            // The entry needs both a stored URL and the stored flag, so a cached url of "" with
            // support true still hides it.
            item.setShow(url.isNotEmpty() && isShow)
            return item
        } else {
            // Request parameters come from the region mark, sent unencrypted as the string form of
            // the built parameter object.
            val headers = HttpClientHelper.buildHttpRequestHeadersNoEncypt(appContext)
            val url = ServerUrlProvider.getOnlineServiceConfigUrl()
            val params = OnlineServerResponse().buildRequestParam(RuntimeEnvironment.getRegionMark())
            try {
                val response =
                    HttpClientHelper.getInstance().post(headers, url, params.toString())

                var resp: OnlineServerResponse? = null
                // The body is parsed only for a successful HTTP status, so resp stays null for
                // failed or empty responses.
                if (response != null && response.isSuccessful) {
                    if (response.body() != null) {
                        val result = response.body()?.run {
                            JsonUtils.fromJson(
                                this.string(),
                                OnlineServerResponse::class.java
                            )
                        }
                        resp = result?.run { this as OnlineServerResponse }
                    }
                }

                // Closes the body whether or not parsing succeeded, and is skipped when response
                // is null.
                response?.body()?.close()
                Logger.debug("HomePageMenuRepository", "getOnlineServiceMenuItem result = ${JsonUtils.toJson(resp)}")
                // Caches the result, and later calls then read these three preferences instead of
                // requesting again.
                if (resp != null && resp.isSuccessful && resp.data != null) {
                    BackupSpUtils.putBoolean(appContext, key, true)
                    val url = resp.data?.onlineServiceUrl ?: ""
                    val isShow = resp.data?.showOnlineService ?: false
                    Logger.debug("HomePageMenuRepository", "getOnlineServiceMenuItem isInit = $isInit , url = $url , isSupport = $isShow")
                    val isSupportOnlineService = url.isNotEmpty() && isShow
                    BackupSpUtils.putBoolean(appContext, keySupport, isSupportOnlineService)
                    BackupSpUtils.putString(appContext, keyUrl, url)

                    item.setShow(isSupportOnlineService)
                    return item
                }

            } catch (e: Exception) {
                Logger.error(
                    "HomePageMenuRepository",
                    "getOnlineServiceMenuItem e $e"
                )
            }
        }
        // Reached after an exception or an unusable response. setShow is never called, so the item
        // keeps HomeMenuItem's default visibility and nothing is cached.
        return item
    }

    /**
     * Gated by feature 102, then asks both order endpoints in turn. The entry shows if either one
     * answers true, and both flags travel in the item's Bundle.
     */
    fun getOrderCenterMenuItem(): HomeMenuItem {
        val title = appContext.getString(R.string.homepage_menu_order_center)
        val item = HomeMenuItem(60, title)

        val isSupport = TyreCertification.isFeatureSupported(102)
        if (!isSupport) {
            item.setShow(false)
            return item
        }

        val isOrderListShow = isOrderListShow()
        val isOrderManagerShow = isOrderManagerShow()
        val data = Bundle().apply {
            putBoolean("isOrderListShow", isOrderListShow)
            putBoolean("isOrderManagerShow", isOrderManagerShow)
        }
        item.setData(data)
        // For example, a list answer of false and a manager answer of true still shows the entry.
        val isShow = isOrderListShow || isOrderManagerShow
        item.setShow(isShow)
        return item
    }

    /**
     * Hidden when feature 107 is unsupported or the device is a foreign-export build. Otherwise
     * the entry carries a URL in its Bundle under "url".
     */
    fun getLuckyCenterMenuItem(): HomeMenuItem {
        val title = appContext.getString(R.string.homepage_menu_lucky_center)
        val icon = R.drawable.ic_homepage_lucky_center
        val item = HomeMenuItem(10, title, icon, true)

        val isSupport = TyreCertification.isFeatureSupported(107)
        if (!isSupport || DeviceState.instance.isForeignExport()) {
            item.setShow(false)
            return item
        } else {
            // The button key for "10" is looked up first, and the button data is then fetched by
            // that key.
            val originUrl = InspiritManager.getButtonKey("10")
            val config = InspiritManager.getButtonData(originUrl)
            // Without a configured button url the default lucky center page is used
            val url = config?.run {
                url.takeIf { !it.isNullOrEmpty() }
            } ?: DefaultURLFactory.getInstance().getWebUrl(273)

            val data = Bundle()
            data.putString("url", url)
            item.setData(data)
            return item
        }
    }

    /**
     * No setShow call is made here, so showContact only drives the red point. It needs the restore
     * not to be disabled, the context check to pass and feature 20 to be supported.
     */
    fun getRestoreContactMenuItem(): HomeMenuItem {
        val title = appContext.getString(R.string.homepage_menu_restore_contact)

        val showContact =
            !DeviceState.instance.isContactRestoreDisabled() &&
            ContextFeatureChecker.isRestoreContactAvailable(appContext) &&
            TyreCertification.isFeatureSupported(20)

        return HomeMenuItem(
            40,
            title,
            showRedPoint = showContact
        )
    }

    /**
     * Gated by feature 103. It then posts {"foreignExport": isForeign} and shows the entry only
     * when a successful response returns data true.
     */
    fun getDiscountExchangeMenuItem(): HomeMenuItem {
        val title = appContext.getString(R.string.homepage_menu_discount_exchange)
        val item = HomeMenuItem(30, title)

        val isSupport = TyreCertification.isFeatureSupported(103)
        if (!isSupport) {
            item.setShow(false)
            return item
        }

        val actUrl = DefaultURLFactory.getInstance().get(227)
        val keyForeign = "foreignExport"
        val isForeign = DeviceState.instance.isForeignExport()
        val body = JsonUtils.toJson(mapOf(keyForeign to isForeign))
        try {
            val response =
                HttpClientHelper.getInstance().post(
                        HttpClientHelper.buildHttpRequestHeadersNoEncypt(appContext),
                        actUrl,
                        body)
            // A failed status or a null response skips setShow, leaving the default visibility.
            if (response != null && response.isSuccessful) {
                val result = JsonUtils.fromResponse(response, HomePageShowRedeemResp::class.java)
                // A null parse result gives false, which hides the entry.
                item.setShow(result?.data ?: false)
            }

        } catch (e: Exception) {
            Logger.error(
                "HomePageMenuRepository",
                "getDiscountExchangeMenuItem e $e"
            )
        }
        return item
    }

    /**
     * Posts a zero page index and page size and returns the server's data flag. Any non-null
     * response is handed to fromResponse without a status check, and a null response or an
     * exception gives false.
     */
    private fun isOrderListShow(): Boolean {
        val url = DefaultURLFactory.getInstance().get(228)
        val body = JsonUtils.toJson(mapOf("pageIndex" to 0, "pageSize" to 0))
        try {
            val response =
                HttpClientHelper.getInstance().post(
                        HttpClientHelper.buildHttpRequestHeadersNoEncypt(appContext),
                        url,
                        body)
            if (response != null) {
                val result = JsonUtils.fromResponse(response, HomePageShowRedeemResp::class.java)
                Logger.debug("HomePageMenuRepository", "getOrderListShow resp = $result")
                return result?.data ?: false
            }
        } catch (e: Exception) {
            Logger.error("HomePageMenuRepository", "getOrderListShow e = $e")
        }
        return false
    }

    /**
     * Posts an empty body and reads data.showRenewalManage. A null response, null result or
     * exception gives false.
     */
    private fun isOrderManagerShow(): Boolean {
        val url = DefaultURLFactory.getInstance().get(229)
        try {
            val response =
                HttpClientHelper.getInstance().post(
                        HttpClientHelper.buildHttpRequestHeadersNoEncypt(appContext),
                        url,
                        "")
            if (response != null) {
                val result = JsonUtils.fromResponse(response, HomePageCurOrderResp::class.java)
                Logger.debug("HomePageMenuRepository", "getOrderListShow resp = $result")
                return result?.data?.showRenewalManage ?: false
            }
        } catch (e: Exception) {
            Logger.error("HomePageMenuRepository", "getCurOrderShow e = $e")
        }
        return false
    }

    @Keep
    data class HomePageShowRedeemResp(var data: Boolean = false) : BaseResp()

    @Keep
    data class HomePageCurOrderResp(var data: Data = Data()) : BaseResp() {
        @Keep
        data class Data(var showRenewalManage: Boolean = false)
    }
}
