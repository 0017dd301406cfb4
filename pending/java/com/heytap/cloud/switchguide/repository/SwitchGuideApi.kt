package com.heytap.cloud.switchguide.repository

import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt
import com.heytap.cloud.switchguide.bean.FetchSwitchReq
import java.util.HashMap
import retrofit2.Call
import y30.a_2
import y30.o_2

@CloudHeaderDynamicHost(moduleName = "operate")
interface SwitchGuideApi {

    /**
     * The request carries the SwitchRequestType value. The response data maps each switch id to
     * its integer state.
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @o_2("/operate-resource/v1/fetchSwitch")
    fun fetchSwitch(
        @a_2 request: FetchSwitchReq
    ): Call<CloudAppBaseResponse<HashMap<String, Int>>>
}
