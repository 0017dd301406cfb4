/*
 * Retrofit interface with two POST endpoints for reporting switch state. Each method returns a
 * Call that the caller must execute, and the body is serialised from the given request object.
 */
package pelnovan;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;
import com.heytap.cloud.switchmodule.report.PelnoVanSwitchRequest;
import com.heytap.cloud.switchmodule.report.PeldaVanUploadRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The class-level annotation covers both methods. Both carry the V4 envelope annotation, but only
 * reportSwitch is marked CloudHeaderNoToken.
 */
@CloudHeaderDynamicHost(moduleName = "main")
public interface PelnoVanApi {

    /**
     * 上报Switch结果
     *
     * @param request
     */
    @CloudHeaderNoToken
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST(value = "/switch/v4/report")
    Call<CloudAppBaseResponse<Void>> reportSwitch(@Body PelnoVanSwitchRequest request);

    /**
     * 上报Switch更新
     *
     * @param request
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST(value = "/switch/v4/reportSwitchUpdate")
    Call<CloudAppBaseResponse<Void>> reportSwitchUpdate(@Body PeldaVanUploadRequest request);

}
