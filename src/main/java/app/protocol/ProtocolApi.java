/*
 * Retrofit service declaring three POST calls under /protocol/v1. Each sends a request object as
 * the body and returns a Call for a wrapped response, and no request goes out until that Call is
 * executed or enqueued. The interface is tagged for a dynamic host with module "main", and every
 * call is marked for V4 envelope encryption.
 */
package app.protocol;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudAppRetry;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;
import com.heytap.cloud.netrequest.comm.CheckSignAgainData;
import com.heytap.cloud.netrequest.comm.CheckSignReq;
import com.heytap.cloud.netrequest.comm.Notice;
import com.heytap.cloud.netrequest.comm.OperateResult;
import com.heytap.cloud.netrequest.comm.UserAgreementNoticeReq;
import com.heytap.cloud.netrequest.comm.UserAgreementOperateReq;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

@CloudHeaderDynamicHost(moduleName = "main")
public interface ProtocolApi {

    /**
     * The only call with a retry setting: up to 3 retries for retry type "1".
     */
    @POST("/protocol/v1/operate")
    @CloudAppRetry(maxRetryCount = 3, retryTypes = {"1"})
    @CloudHeaderEnvelopEncrypt(version = "V4")
    Call<CloudAppBaseResponse<OperateResult>> operate(
            @Body UserAgreementOperateReq req);

    @POST("/protocol/v1/getNotice")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    Call<CloudAppBaseResponse<Notice>> getNotice(
            @Body UserAgreementNoticeReq req);

    @POST("/protocol/v1/checkSign")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    Call<CloudAppBaseResponse<CheckSignAgainData>> checkSign(
            @Body CheckSignReq body);
}
