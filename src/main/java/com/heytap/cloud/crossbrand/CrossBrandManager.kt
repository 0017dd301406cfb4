/*
 * Supplies the list of cross-brand entries and opens browser pages through a custom heytapbrowser
 * URI. getCrossBrands serves the list from memory, from a persistent key-value store or from
 * CrossBrandRepository. It fetches again when memory is empty or the device locale list has
 * changed, and writes each successful fetch back to the store. The in-memory list and the last
 * locale list are shared state that only getCrossBrands and the store reader touch, and
 * getCrossBrands is synchronized on this object. jumpToCrossBrandPage packs one entry's fields
 * into URI query parameters and intent extras.
 */
package com.heytap.cloud.crossbrand

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.LocaleList
import android.text.TextUtils
import androidx.annotation.WorkerThread
import utils.CloudLog
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import kv.store.CachedKvStore

object CrossBrandManager {
    private const val SHARED_PREF_NAME = "com.heytap.cloud_persist_pref"
    private const val CROSS_BRAND_CONFIG_KEY = "key_cross_brand_config"
    /**
     * In-memory copy, filled either from the store or from a successful fetch; once set, only a
     * later successful fetch replaces it.
     */
    private var cachedCrossBrands: List<CrossBrand>? = null
    /**
     * Locale list seen at the last network attempt; it is updated even when that fetch fails.
     */
    private var lastLocaleList: LocaleList? = null

    /**
     * Reads the store only while memory is empty. An empty stored string leaves memory null, so
     * the next call reads the store again, and the caller gets an empty list. It is called only
     * from the synchronized getCrossBrands.
     */
    private fun getCrossBrandsFromSp(context: Context): List<CrossBrand> {
        if (cachedCrossBrands == null) {
            val crossBrandInfo = CachedKvStore.getInstance(context, SHARED_PREF_NAME)
                .getString(CROSS_BRAND_CONFIG_KEY, "")
            CloudLog.info(
                "CrossBrandManager",
                "getCrossBrandsFromSp $crossBrandInfo",
            )
            if (!TextUtils.isEmpty(crossBrandInfo)) {
                cachedCrossBrands = GsonUtil.fromJsonWithType(
                    crossBrandInfo,
                    object : TypeToken<List<CrossBrand>>() {}.type
                )
            }
        }
        return cachedCrossBrands ?: emptyList()
    }

    /**
     * 获取跨品牌定义的接口数据
     *
     * @return [CloudAppBaseResponse] 跨品牌接口返回
     */
    @Synchronized
    @WorkerThread
    fun getCrossBrands(context: Context, fromCache: Boolean): CloudAppBaseResponse<List<CrossBrand>> {
        // Both checks gate every mode, including cache mode. When the feature check is true or no
        // browser activity resolves, callers get the unknown-error response instead of any data.
        if (AppUtils.isFeatureEnabled() || !supportJumpBrowser(context)) {
            return CloudAppBaseResponse.getHttpUnknownErrorResponse()
        }
        // Cache mode skips the locale comparison and never touches the network; it answers with
        // code 200 even when nothing is stored and the list is empty.
        if (fromCache) {
            return CloudAppBaseResponse<List<CrossBrand>>().apply {
                code = 200
                data = getCrossBrandsFromSp(context)
            }
        }
        // Example: after the user switches the system language, this list no longer equals
        // lastLocaleList, which forces a fetch even though memory already holds entries.
        val localeList = context.resources.configuration.locales
        CloudLog.d(
            "CrossBrandManager",
            "mLastLocaleList $lastLocaleList,localeList $localeList",
        )
        if (cachedCrossBrands == null || lastLocaleList != localeList) {
            lastLocaleList = localeList
            // The network call runs on the calling thread while the object lock is held, so
            // concurrent callers wait for it.
            val response = CrossBrandRepository.fetchCrossBrandConfig()
            // Only a successful response with non-null data replaces memory and the store. A
            // failed response is returned as it is and the previous memory copy survives.
            if (response.isSucceed()) {
                response.data?.let {
                    cachedCrossBrands = it
                    CloudLog.info(
                        "CrossBrandManager",
                        "getCrossBrands $cachedCrossBrands",
                    )
                    CachedKvStore.getInstance(context, SHARED_PREF_NAME)
                        .putString(CROSS_BRAND_CONFIG_KEY, GsonUtil.toJson2(cachedCrossBrands))
                }
            }
            return response
        }
        // Reached when memory is filled and the locale list is unchanged; the memory list is
        // wrapped with code 200.
        return CloudAppBaseResponse<List<CrossBrand>>().apply {
            code = 200
            data = cachedCrossBrands
        }
    }

    /**
     *  打开浏览器的跨品牌传输页面
     */
    fun jumpToCrossBrandPage(context: Context, traceId: String, crossBrand: CrossBrand) {
        CloudLog.warn(
            "CrossBrandManager",
            "jumpBrowserDownloadManager traceId=$traceId,crossBrand=$crossBrand",
        )
        try {
            // Uri.Builder encodes each entry field as a query parameter on the shared browser URI.
            val uri = getBrowserUri()
                .buildUpon()
                .appendQueryParameter("display_title", crossBrand.title)
                .appendQueryParameter("display_host", crossBrand.displayHost)
                .appendQueryParameter("web_link", crossBrand.url)
                .appendQueryParameter("brand", crossBrand.brand)
                .appendQueryParameter("display_brand_tag", crossBrand.tag)
                .build()
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                putExtra("traceId", traceId)
                // The lists are copied into ArrayList because putStringArrayListExtra accepts only
                // that type.
                putStringArrayListExtra("white_list", ArrayList(crossBrand.whiteList))
                putStringArrayListExtra("black_list", ArrayList(crossBrand.blackList))
                putStringArrayListExtra("unzip_list", ArrayList(crossBrand.unzipWhiteList))
            }
            // A context that is not an activity has no task to start into, so it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            CloudLog.e(
                "CrossBrandManager",
                "jumpBrowserCrossBrandService ${e.message}",
            )
        }
    }

    /**
     * 打开浏览器的下载管理页面
     */
    fun jumpToDownloadManager(context: Context) {
        CloudLog.warn(
            "CrossBrandManager",
            "jumpBrowserDownloadManager",
        )
        try {
            val intent = Intent(Intent.ACTION_VIEW, getDownloadManagerUri())
            // The same rule applies here: a context that is not an activity needs its own task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            CloudLog.e(
                "CrossBrandManager",
                "jumpBrowserDownloadManager ${e.message}",
            )
        }
    }

    /**
     * 判断是否支持跳转系统浏览器
     *
     * @return true if support jump browser
     */
    private fun supportJumpBrowser(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, getBrowserUri())
        // resolveActivity returns null when no installed activity handles the browser URI. That
        // makes getCrossBrands refuse every request.
        val result = context.packageManager.resolveActivity(intent, 0) != null
        CloudLog.warn(
            "CrossBrandManager",
            "supportJumpBrowser $result"
        )
        return result
    }

    /**
     *  获取跳转到浏览器某个域名的uri
     */
    private fun getBrowserUri(): Uri = Uri.Builder().scheme("heytapbrowser")
        .authority("com.heytap.browser.third.web")
        .path("cloud").build()

    /**
     *  获取跳转到浏览器下载管理页面的uri
     */
    private fun getDownloadManagerUri(): Uri = Uri.Builder()
        .scheme("heytapbrowser")
        .authority("com.heytap.browser.download.manager")
        .path("cloud")
        .build()
}
