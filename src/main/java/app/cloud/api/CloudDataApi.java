/*
 * Declares a Retrofit interface of three POST calls under one portal path: one reads the user's
 * cloud data, one saves a module order config, and one reads that config back. Each call carries
 * the V4 envelope-encryption annotation, and the type-level annotation binds the host to the
 * webDataUrl module name.
 */
package app.cloud.api;

import com.heytap.cloud.clouddata.data.GetUserModuleOrderConfigRsp;
import com.heytap.cloud.clouddata.data.SaveUserModuleOrderConfigReq;
import com.heytap.cloud.clouddata.domain.UserOCloudDataResp;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

@CloudHeaderDynamicHost(moduleName = "webDataUrl")
public interface CloudDataApi {
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/portal/cloudData/getUserData")
    Call<CloudAppBaseResponse<UserOCloudDataResp>> getUserData();

    /**
     * Only this call sends a body, and its payload comes back as a plain String inside the common
     * response wrapper.
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/portal/cloudData/saveUserModuleOrderConfig")
    Call<CloudAppBaseResponse<String>> saveUserModuleOrderConfig(@Body SaveUserModuleOrderConfigReq req);

    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/portal/cloudData/getUserModuleOrderConfig")
    Call<CloudAppBaseResponse<GetUserModuleOrderConfigRsp>> getUserModuleOrderConfig();
}
