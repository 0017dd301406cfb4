/*
 * Retrofit interface for the switch-guide fetch. The host comes from the "operate" module setting
 * and the body is sent with V4 envelope encryption. The response data maps switch ids to integer
 * states.
 */
package com.heytap.cloud.switchguide.repository

import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt
import com.heytap.cloud.switchguide.bean.FetchSwitchReq
import java.util.HashMap
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@CloudHeaderDynamicHost(moduleName = "operate")
interface SwitchGuideApi {

    /**
     * Returns an unexecuted Call; SwitchGuideRepository runs it through RequestExecutor.
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/operate-resource/v1/fetchSwitch")
    fun fetchSwitch(
        @Body request: FetchSwitchReq
    ): Call<CloudAppBaseResponse<HashMap<String, Int>>>
}
