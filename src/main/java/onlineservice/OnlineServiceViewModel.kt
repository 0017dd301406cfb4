package onlineservice

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.support.AppContextHolder
import com.cloud.base.commonsdk.baseutils.PreferenceUtils
import com.heytap.cloud.netrequest.proxy.CloudRequestProxy
import com.cloud.base.commonsdk.protocol.dns.OnlineServerResponse
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment
import com.google.gson.JsonObject
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import logging.Logger
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import thread.ThreadUtils

/**
 * The online customer service: asks the server whether it is offered in this region and at which page, and keeps
 * the answer (init flag, support flag, url) in the app's preferences, where the help screen reads it.
 */
class OnlineServiceViewModel : ViewModel() {

    interface OnlineServiceApi {
        @POST("/customer/v1/online_service_config")
        fun getOnlineServiceConfig(@Body body: JsonObject): Call<CloudAppBaseResponse<OnlineServerResponse.OnlineServiceConfigResp>>
    }

    companion object {
        private const val TAG = "OnlineServiceViewModel"
        const val KEY_IS_INIT = "key_is_init_online_service"
        const val KEY_IS_SUPPORT = "key_is_support_online_service"
        const val KEY_URL = "key_url_online_service"

        /** Asks the server and stores its answer; the url, or "" when the service is not offered or the request failed. */
        @JvmStatic
        fun fetch(context: Context): String {
            try {
                val body = OnlineServerResponse().buildRequestParam(RuntimeEnvironment.getRegionMark())
                val response = CloudRequestProxy.getInstance().getServiceFactory()
                    .create(OnlineServiceApi::class.java).getOnlineServiceConfig(body).execute()
                val result = response.body()
                val data = result?.data
                if (!response.isSuccessful || result == null || !result.isSucceed || data == null) {
                    return ""
                }
                val url = data.onlineServiceUrl ?: ""
                val support = url.isNotEmpty() && data.showOnlineService == true
                PreferenceUtils.getSharedPreferences(context, context.packageName + "_preferences").edit()
                    .putBoolean(KEY_IS_INIT, true)
                    .putBoolean(KEY_IS_SUPPORT, support)
                    .putString(KEY_URL, url)
                    .apply()
                return if (support) url else ""
            } catch (e: Exception) {
                Logger.error(TAG, "fetch error: " + e.message)
                return ""
            }
        }
    }

    private val onlineUrl = MutableLiveData<String>()

    fun getOnlineUrl(): LiveData<String> = onlineUrl

    fun requestOnlineUrl() {
        ThreadUtils.execute { onlineUrl.postValue(fetch(AppContextHolder.getAppContext())) }
    }
}
