/*
 * Retrofit interface that declares the full space description endpoint; SpaceDataRepository builds
 * it via RequestExecutor.createDefaultService and posts a SpaceFullRequest as the JSON body.
 */
package cloud.obviren;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.operation.space.server.SpaceFullDescVO;
import com.heytap.cloud.operation.space.server.SpaceFullRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@CloudHeaderDynamicHost(moduleName = "main")
public interface SpaceFullApi {
    /**
     * 云空间全描述接口v2版本
     */
    @POST("/newspace/v2/statistic/getSpaceFullDescV2")
    Call<CloudAppBaseResponse<SpaceFullDescVO>> getSpaceFullDesc(@Body SpaceFullRequest spaceFullRequest);
}
