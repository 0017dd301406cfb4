package cloud.obviren;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.operation.space.server.SpaceFullDescVO;
import com.heytap.cloud.operation.space.server.SpaceFullRequest;

import retrofit2.Call;
import y30.a_2;
import y30.o_2;

/**
 * Carries module "main" for the dynamic host header and sends the whole SpaceFullRequest as one
 * argument to the v2 path.
 */
@CloudHeaderDynamicHost(moduleName = "main")
public interface SpaceFullApi {
    /**
     * 云空间全描述接口v2版本
     */
    @o_2("/newspace/v2/statistic/getSpaceFullDescV2")
    Call<CloudAppBaseResponse<SpaceFullDescVO>> getSpaceFullDesc(@a_2 SpaceFullRequest spaceFullRequest);
}
