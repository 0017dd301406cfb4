package cloud.io;

import com.cloud.framework.io.impl.share.SharedUserRoute;
import com.google.gson.JsonObject;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudAppRetry;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;

import okhttp3.ResponseBody;

import retrofit2.Call;
import y30.a_2;
import y30.i_2;
import y30.o_2;
import y30.s_2;

/**
 * The module "main" applies to every method in this interface.
 */
@CloudHeaderDynamicHost(
        moduleName = "main"
)
public interface IoControlApi {
    /**
     * Every method shares the same retry policy: at most 3 retries, for retry types "1" and "2".
     */
    @CloudAppRetry(
            maxRetryCount = 3,
            retryTypes = {"1", "2"}
    )
    @o_2("/io-control/v1/getFileVelviVik")
    Call<ResponseBody> getFileVelviVik(@a_2 JsonObject data);

    /**
     * Only this call carries envelope encryption V4. The isEncrypt argument is sent as the
     * OCLOUD-FORCE-ALLOW header value.
     */
    @CloudAppRetry(
            maxRetryCount = 3,
            retryTypes = {"1", "2"}
    )
    @CloudHeaderEnvelopEncrypt(
            version = "V4"
    )
    @o_2("/{path}")
    Call<ResponseBody> requestByPath(@s_2("path") String path, @i_2("OCLOUD-FORCE-ALLOW") Boolean isEncrypt, @i_2("module") String module, @a_2 JsonObject json);

    /**
     * Unlike the others, this returns a typed response. The remaining calls return a raw body the
     * caller must parse.
     */
    @CloudAppRetry(
            maxRetryCount = 3,
            retryTypes = {"1", "2"}
    )
    @o_2("/io-control/share-atlas/v1/getUserRoute")
    Call<CloudAppBaseResponse<SharedUserRoute>> getUserRoute(@i_2("FILE-UPLOADER") String fileUploader, @i_2("ALBUM-ID") String albumId);

    @CloudAppRetry(
            maxRetryCount = 3,
            retryTypes = {"1", "2"}
    )
    @o_2("/io-control/v1/cancelApplySpace")
    Call<ResponseBody> cancelApplySpace(@a_2 JsonObject data);

    @CloudAppRetry(
            maxRetryCount = 3,
            retryTypes = {"1", "2"}
    )
    @o_2("/io-control/v1/existFileJudgment")
    Call<ResponseBody> judgeFileExist(@a_2 JsonObject data);
}
