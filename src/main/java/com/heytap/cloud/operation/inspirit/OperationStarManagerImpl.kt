/*
 * Fetches operation star data from the server for a channel type and turns it either into a map of
 * entries keyed by position or into a single card model, and opens links taken from that data in
 * an activity. Both getters skip the request and return empty results when
 * AppUtils.isFeatureEnabled() is true or the device is not set to simplified Chinese. After that
 * check they call requestStarData, which wraps the network call. getInspiritDataMap parses the
 * message content itself with Gson, while getStarData hands it to StarDataConverter. openBannerUrl
 * derives a link type and passes it to routeLink, which runs a login check first when the URL asks
 * for one.
 */
package com.heytap.cloud.operation.inspirit

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.heytap.cloud.account.CloudAccountViewModel
import utils.CloudLog
import app.netrequest.RequestExecutor
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo
import com.heytap.cloud.commonbase.utils.UrlUtils
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import operate.api.OperateApi

/**
 * @desc ：运营星图manager
 */
class OperationStarManagerImpl {

    /**
     * Sends a JSON body that holds only channelType through RequestExecutor.executeAndTrack. Any
     * exception is logged and turned into null, so callers treat null as a failed request rather
     * than catching errors themselves.
     */
    private fun requestStarData(channelType: String): CloudAppBaseResponse<CloudGetStarDataResponse>? {
        CloudLog.debug(TAG, "requestStarData, channelType = $channelType")
        try {
            val api = RequestExecutor.createDefaultService(
                OperateApi::class.java
            )
            val params = JsonObject()
            params.addProperty("channelType", channelType)
            val response: CloudAppBaseResponse<CloudGetStarDataResponse> = RequestExecutor.executeAndTrack(api.fetchStarData(params))
            CloudLog.debug(TAG, "requestStarData response=$response")
            return response
        } catch (e: Exception) {
            CloudLog.errorWithThrowable(TAG, "requestStarData failed, error = ${e.message}", e)
            return null
        }
    }

    /**
     * 获取分区数据
     */
    fun getInspiritDataMap(channelType: String): Map<String, InspiritStarData> {
        val inspiritMap = HashMap<String, InspiritStarData>()
        if (AppUtils.isFeatureEnabled() || !CloudDeviceInfo.isSimplifiedChinese()) {
            return emptyMap()
        }
        val response: CloudAppBaseResponse<CloudGetStarDataResponse>? = requestStarData(channelType)
        if (response == null) {
            CloudLog.error(TAG, "getInspiritDataMap: response == null")
            // A failed request returns the same empty map as the gate above, so callers cannot
            // tell a failed request from one that returned no data.
            return inspiritMap
        }
        val data: CloudGetStarDataResponse? = response.data
        try {
            // An unsuccessful response, null data or empty messageContent skips parsing and leaves
            // the map empty.
            if (response.isSucceed && data != null && !TextUtils.isEmpty(data.messageContent)) {
                val parser = Gson()
                val jsonObject = parser.fromJson(data.messageContent, JsonObject::class.java)
                // Each top-level key becomes a position, so {"top":{...},"bottom":{...}} yields
                // two entries. If one value fails to parse, the exception ends the loop, and the
                // map keeps the entries added before that value.
                for (position in jsonObject.keySet()) {
                    inspiritMap[position] = parser.fromJson(jsonObject[position], InspiritStarData::class.java)
                }
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "getInspiritDataMap failed:${e.message}")
        }
        return inspiritMap
    }

    fun getStarData(channelType: String): InspiritCardData? {
        if (AppUtils.isFeatureEnabled() || !CloudDeviceInfo.isSimplifiedChinese()) {
            return null
        }
        CloudLog.debug(TAG, "getStarData, channelType = $channelType")
        val response: CloudAppBaseResponse<CloudGetStarDataResponse>? = requestStarData(channelType)
        if (response == null) {
            CloudLog.error(TAG, "getStarData: response == null")
            return null
        }
        val data: CloudGetStarDataResponse? = response.data
        try {
            if (!response.isSucceed || data == null) {
                CloudLog.error(TAG, "getStarData failed: res == null || code != 200 || data == null")
                return null
            }
            val messageContent = data.messageContent
            CloudLog.debug(TAG, "messageContent:$messageContent")
            if (TextUtils.isEmpty(messageContent)) {
                CloudLog.error(TAG, "getStarData failed: messageContent is empty")
                return null
            }
            // The !! holds because the isEmpty check just above rejects null. parseStarData
            // returns null itself for malformed JSON, and any other exception falls to the catch
            // below, which also ends in null.
            val starData = StarDataConverter.parseStarData(messageContent!!)
            CloudLog.debug(TAG, "starData:$starData")
            return starData
        } catch (e: Exception) {
            CloudLog.error(TAG, "getStarData failed:${e.message}")
        }
        return null
    }

    fun openBannerUrl(context: Context?, link: String?) {
        // The context must be an Activity because routeLink casts it to ViewModelStoreOwner and
        // LifecycleOwner.
        if (TextUtils.isEmpty(link) || context !is Activity) {
            CloudLog.error(TAG, "banner url or context is null!")
            return
        }
        var url = link!!.trim()
        val linkType: String
        if (!url.contains("http") && !url.contains("https")) {
            linkType = "3"
        } else {
            linkType = "1"
        }
        routeLink(context, url, linkType)
    }

    fun routeLink(activity: Activity, link: String?, appType: String?) {
        if (TextUtils.isEmpty(link)) {
            CloudLog.error(TAG, "url or context is null!")
            return
        }
        val openUrl = link?.trim()
        val uri = Uri.parse(openUrl)
        // The login check runs if either need_login or needLogin reads true. Both default to false
        // when the parameter is absent.
        var needLogin: Boolean = UrlUtils.getBooleanQueryParam(uri, "need_login", false)
        if (!needLogin) { // fall back to the "needLogin" query parameter
            needLogin = UrlUtils.getBooleanQueryParam(uri, "needLogin", false)
        }
        CloudLog.info(TAG, "appType = $appType, needLogin = $needLogin")
        if (needLogin) {
            // The view model is scoped to the activity. The casts throw ClassCastException if the
            // activity does not implement both owner interfaces.
            val cloudAccountViewModel = ViewModelProvider(activity as ViewModelStoreOwner).get(
                CloudAccountViewModel::class.java
            )
            // The page opens only when checkLogin emits true. A false result is logged and nothing
            // opens.
            cloudAccountViewModel.checkLogin().observe(activity as LifecycleOwner) { isSuccess: Boolean ->
                CloudLog.debug(TAG, "checkLogin isSuccess=$isSuccess")
                if (isSuccess) {
                    SchemeLoginRunnable(activity, openUrl, appType).run()
                }
            }
        } else {
            // No login is required here, so the page opens at once through the static helper.
            SchemeLoginRunnable.openNextPage(activity, openUrl, appType)
        }
    }

    companion object {
        private const val TAG = "OperationStarManagerImpl"
    }
}
