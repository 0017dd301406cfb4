/*
 * Runs one module config request: it builds the ModuleConfigApi service, executes the call through
 * RequestExecutor.executeAndTrack, and logs the request before sending and the outcome after.
 */
package cloud.torranor.module2

import utils.CloudLog
import app.netrequest.RequestExecutor
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.server.config.module.core.bean.ModuleConfigRequest
import com.heytap.cloud.server.config.module.core.bean.ModuleConfigResp

class RetrofitModuleConfigServer {

    private val TAG = "RetrofitModuleConfigServer"

    fun getConfig(
        moduleName: String,
        param: ModuleConfigRequest
    ): CloudAppBaseResponse<ModuleConfigResp> {
        CloudLog.warn(TAG, "getConfig start moduleName: $moduleName, request: $param")
        // createDefaultService runs on every getConfig, and the response is returned unchanged
        // whether or not it succeeded.
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(ModuleConfigApi::class.java)
                .getConfig(moduleName, param)
        )
        CloudLog.warn(
            TAG,
            "getConfig isSucceed: ${response.isSucceed}, errorCode: ${response.code}"
        )
        return response
    }
}
