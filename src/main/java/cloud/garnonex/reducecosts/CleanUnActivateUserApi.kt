/*
 * Declares the Retrofit endpoints for reduce-costs tips, click callbacks and delayed archiving.
 * Each method only builds an unexecuted Call with a JSON body; execution happens in the caller.
 * The interface and method annotations are read by the request layer when it creates the service.
 */
package cloud.garnonex.reducecosts

import com.google.gson.JsonObject
import com.heytap.cloud.contract.ICleanUnActivateUser.DelayArchiveData
import com.heytap.cloud.contract.ICleanUnActivateUser.ReduceCostsTipEntity
import com.heytap.cloud.contract.request.TipsReq
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@CloudHeaderDynamicHost(moduleName = "main")
interface CleanUnActivateUserApi {

    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/notify/v1/tips")
    fun fetchTips(@Body params: TipsReq): Call<CloudAppBaseResponse<List<ReduceCostsTipEntity>>>

    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/notify/v1/click-callback")
    fun reportClickCallback(@Body params: Map<String, String>): Call<CloudAppBaseResponse<List<ReduceCostsTipEntity>>>

    /**
     * 延后归档
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/archive/v1/delay")
    fun postDelayArchive(@Body params: JsonObject = JsonObject()): Call<CloudAppBaseResponse<DelayArchiveData>>
}
