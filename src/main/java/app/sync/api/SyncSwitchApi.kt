/*
 * Retrofit interface with one POST call that sends a SwitchOpenRequest body and returns the
 * sync-switch-open device list wrapped in CloudAppBaseResponse, with the host header tagged by the
 * backup module.
 */
package app.sync.api

import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.syncdevice.api.bean.GetSyncSwitchOpenDeviceListResponse
import com.heytap.cloud.syncdevice.api.bean.SwitchOpenRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SyncSwitchApi {

    @POST("/switch/v1/getSyncSwitchOpenDeviceList")
    @CloudHeaderDynamicHost(moduleName = "backup")
    fun getSyncSwitchOpenDeviceList(@Body request: SwitchOpenRequest): Call<CloudAppBaseResponse<GetSyncSwitchOpenDeviceListResponse>>

}
