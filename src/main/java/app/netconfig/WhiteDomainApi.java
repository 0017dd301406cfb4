/*
 * Declares a Retrofit POST to the config path that sends a WhiteDomainRequest body and returns a
 * call wrapping a base response of WhiteDomainEntity, with the host and token annotations shown.
 */
package app.netconfig;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;
import com.heytap.cloud.webext.net.WhiteDomainEntity;
import com.heytap.cloud.webext.net.WhiteDomainRequest;

import retrofit2.Call;

import retrofit2.http.POST;
import retrofit2.http.Body;

@CloudHeaderDynamicHost(moduleName = "old_dns")
public interface WhiteDomainApi {
    @CloudHeaderNoToken
    @POST("/config/v1/get_ocloud_config")
    Call<CloudAppBaseResponse<WhiteDomainEntity>> fetchWhiteDomains(@Body WhiteDomainRequest param);
}
