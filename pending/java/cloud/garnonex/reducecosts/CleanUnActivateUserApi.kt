package cloud.garnonex.reducecosts

import com.google.gson.JsonObject
import com.heytap.cloud.contract.ICleanUnActivateUser.DelayArchiveData
import com.heytap.cloud.contract.ICleanUnActivateUser.ReduceCostsTipEntity
import com.heytap.cloud.contract.request.TipsReq
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt
import retrofit2.Call
import y30.a_2
import y30.o_2

/**
 * The base host is resolved dynamically for the main module rather than fixed here.
 */
@CloudHeaderDynamicHost(moduleName = "main")
interface CleanUnActivateUserApi {

    @CloudHeaderEnvelopEncrypt(version = "V4")
    @o_2("/notify/v1/tips")
    fun fetchTips(@a_2 params: TipsReq): Call<CloudAppBaseResponse<List<ReduceCostsTipEntity>>>

    /**
     * Reuses the tip-list response type; callers only read isSucceed from it.
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @o_2("/notify/v1/click-callback")
    fun reportClickCallback(@a_2 params: Map<String, String>): Call<CloudAppBaseResponse<List<ReduceCostsTipEntity>>>

    /**
     * 延后归档
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @o_2("/archive/v1/delay")
    fun postDelayArchive(@a_2 params: JsonObject = JsonObject()): Call<CloudAppBaseResponse<DelayArchiveData>>
}
