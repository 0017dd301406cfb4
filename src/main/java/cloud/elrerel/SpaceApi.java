/*
 * Declares the Retrofit POST calls for the space record. Both target one path with a dynamic-host
 * annotation for module main. Only the plain call sets a retry interval of 500; the other keeps
 * the annotation's default.
 */
package cloud.elrerel;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudAppRetry;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.open.space.MySpace;

import retrofit2.http.POST;

import retrofit2.Call;

public interface SpaceApi {

    @CloudAppRetry(retryInterval = 500L, retryTypes = {"1", "2"})
    @CloudHeaderDynamicHost(moduleName = "main")
    @POST("/space/v1/mySpace")
    Call<CloudAppBaseResponse<MySpace>> fetchMySpace();

    @CloudAppRetry(retryTypes = {"1", "2"})
    @CloudHeaderDynamicHost(moduleName = "main")
    @POST("/space/v1/mySpace")
    Call<CloudAppBaseResponse<MySpace>> fetchMySpaceCheckToken();
}
