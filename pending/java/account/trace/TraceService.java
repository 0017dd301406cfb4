/*
 * Declares the Retrofit endpoints for tracing: one POST fetches trace configuration and the other
 * uploads trace data, each returning a Call whose body is parsed into the SDK's generic network
 * response.
 */
package account.trace;

import com.oplus.accountsdk.base.account.trace.bean.AcTraceConfigRequest;
import com.oplus.accountsdk.base.account.trace.bean.AcTraceConfigResponse;
import com.oplus.accountsdk.base.account.trace.bean.AcTraceUploadBean;
import com.oplus.accountsdk.base.common.net.data.AcSdkNetResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface TraceService {
    /**
     * Sends the device id in the X-Sys-DUID header.
     */
    @POST("/track/v1/config")
    Call<AcSdkNetResponse<AcTraceConfigResponse, Object>> getTraceConfig(@Header("X-Sys-DUID") String deviceId, @Body AcTraceConfigRequest acTraceConfigRequest);

    /**
     * Passes the trace domain in the X-Dynamic-Host header.
     */
    @POST("/track/v1/track")
    Call<AcSdkNetResponse<String, Object>> uploadTrace(@Header("X-Dynamic-Host") String traceDomain, @Body AcTraceUploadBean acTraceUploadBean);
}
