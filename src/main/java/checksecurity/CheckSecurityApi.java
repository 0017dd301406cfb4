/*
 * Declares the Retrofit endpoint that asks the server whether the current account has passed
 * verification. It posts a CheckSecurityRequest to /account/v1/isVerifiedPass and returns a Call
 * that has not yet been executed.
 */
package checksecurity;

import retrofit2.http.Body;
import retrofit2.http.POST;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;
import com.heytap.cloud.usercenter.bean.CheckSecurityRequest;
import com.heytap.cloud.usercenter.bean.CheckSecurityResponse;
import retrofit2.Call;

public interface CheckSecurityApi {
    /**
     * The project's request layer reads both header annotations.
     * CheckSecurityModel.requestSafeRank creates and runs the call.
     */
    @CloudHeaderDynamicHost(
            moduleName = "main"
    )
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/account/v1/isVerifiedPass")
    Call<CloudAppBaseResponse<CheckSecurityResponse>> isVerifiedPass(@Body CheckSecurityRequest request);
}
