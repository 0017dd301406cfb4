/*
 * Declares Retrofit calls for three configuration fetches: global state, app config and init
 * config. All three carry @CloudHeaderEnvelopEncrypt with version "V4", and the global-state and
 * app-config calls also carry @CloudHeaderNoToken. Each method returns an unexecuted Call that the
 * caller must execute or enqueue.
 */
package netrequest.api;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudAppRequest;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfig;
import com.heytap.cloud.netrequest.cloudconfig.CloudInitConfig;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfig;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CloudConfigApi {


    /**
     * There is no request body, and the payload is parsed as CloudPRDConfig inside the common
     * response wrapper.
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @CloudHeaderNoToken
    @POST("/user/global/v3/state")
    Call<CloudAppBaseResponse<CloudPRDConfig>> fetchGlobalState();

    /**
     * 配置接口
     *
     * @return CloudAppBaseResponse<CloudAppConfig> config配置
     */
    @CloudHeaderNoToken
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @CloudAppRequest(name = "config")
    @POST
    Call<CloudAppBaseResponse<CloudAppConfig>> fetchAppConfig(@Url String url);

    /**
     * @return CloudInitConfig Init初始化配置
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @CloudHeaderDynamicHost(moduleName = "main")
    @CloudAppRequest(name = "init")
    @POST("/init/v2/info")
    Call<CloudAppBaseResponse<CloudInitConfig>> fetchInitConfig();
}
