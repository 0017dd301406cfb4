/*
 * Retrofit definition of the endpoint that receives batched log events: the body map is sent as
 * the POST body, and the call carries the library's token-check and encryption annotations.
 */
package cloud.evlato;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TrackReportService {
    @POST("/track/ocloudCommonReport/v1/public/report")
    @CloudCheckToken(true)
    @CloudNeedEncrypt
    Call<CloudBaseResponse<Object>> reportTrack(@Body Map<String, Object> body);
}
