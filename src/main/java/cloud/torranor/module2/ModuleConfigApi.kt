/*
 * Declares the Retrofit POST endpoint for module config; Retrofit builds the implementation, and
 * RetrofitModuleConfigServer creates the Call and runs it through RequestExecutor.
 */
package cloud.torranor.module2

import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken
import com.heytap.cloud.server.config.module.core.bean.ModuleConfigRequest
import com.heytap.cloud.server.config.module.core.bean.ModuleConfigResp
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * moduleName fills the {module} path segment, so "main" requests /config/v1/main/getConfig, and
 * the request object is sent as the body.
 */
interface ModuleConfigApi {
    /**
     * @param moduleName 当前的灰度名称
     */
    @CloudHeaderDynamicHost(moduleName = "main")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @CloudHeaderNoToken
    @POST("/config/v1/{module}/getConfig")
    fun getConfig(
        @Path("module") moduleName: String,
        @Body param: ModuleConfigRequest
    ): Call<CloudAppBaseResponse<ModuleConfigResp>>
}
