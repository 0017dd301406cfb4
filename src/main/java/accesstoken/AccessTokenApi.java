/*
 * Declares a Retrofit POST call to /initAccessToken with a dynamic host for module "main" and
 * envelope encryption version V4; the response body is untyped.
 */
package accesstoken;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;

import retrofit2.Call;

import retrofit2.http.POST;

@CloudHeaderDynamicHost(moduleName = "main")
public interface AccessTokenApi {
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/initAccessToken")
    Call<CloudAppBaseResponse<Object>> initAccessToken();
}
