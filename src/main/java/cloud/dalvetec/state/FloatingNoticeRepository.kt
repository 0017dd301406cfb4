/*
 * Wraps the package name in a request and returns a Retrofit call to the homepage API's floating
 * notice endpoint, logging the package name first. The call is not executed here; the caller runs
 * it.
 */
package cloud.dalvetec.state

import com.heytap.cloud.homepage.api.bean.CloudFloatNoticeInfoRequest
import com.heytap.cloud.homepage.model.FloatingNotice
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import utils.CloudLog
import app.netrequest.RequestExecutor
import cloud.daltatix.api.HomepageApi
import retrofit2.Call

object FloatingNoticeRepository {

    fun fetchFloatingNoticeCall(pkgName:String): Call<CloudAppBaseResponse<FloatingNotice?>?> {// 这里的response类型是从接口返回的数据类型
        CloudLog.warn("FloatingNoticeRepository","getFloatingNoticeInfoCall pkgName:${pkgName}")
        val request = CloudFloatNoticeInfoRequest(pkgName)
        return RequestExecutor.createDefaultService(HomepageApi::class.java).getFloatingNotice(request)
    }

}
