/*
 * Declares Retrofit POST endpoints of the IO-control service; each method returns an unexecuted
 * Call that the caller must execute or enqueue. The type-level annotation selects the host through
 * the module name "main". Every method repeats the same retry settings of at most 3 retries for
 * retry types "1" and "2".
 */
package cloud.io;

import com.cloud.framework.io.impl.share.SharedUserRoute;
import com.google.gson.JsonObject;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudAppRetry;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

@CloudHeaderDynamicHost(
        moduleName = "main"
)
public interface IoControlApi {
    @CloudAppRetry(
            maxRetryCount = 3,
            retryTypes = {"1", "2"}
    )
    @POST("/io-control/v1/getFileVelviVik")
    Call<ResponseBody> getFileVelviVik(@Body JsonObject data);

    /**
     * Posts to a caller-chosen path under the V4 envelope-encryption annotation; isEncrypt and
     * module travel as the OCLOUD-FORCE-ALLOW and module headers, and Retrofit leaves out any
     * header whose value is null.
     */
    @CloudAppRetry(
            maxRetryCount = 3,
            retryTypes = {"1", "2"}
    )
    @CloudHeaderEnvelopEncrypt(
            version = "V4"
    )
    @POST("/{path}")
    Call<ResponseBody> requestByPath(@Path("path") String path, @Header("OCLOUD-FORCE-ALLOW") Boolean isEncrypt, @Header("module") String module, @Body JsonObject json);

    @CloudAppRetry(
            maxRetryCount = 3,
            retryTypes = {"1", "2"}
    )
    @POST("/io-control/share-atlas/v1/getUserRoute")
    Call<CloudAppBaseResponse<SharedUserRoute>> getUserRoute(@Header("FILE-UPLOADER") String fileUploader, @Header("ALBUM-ID") String albumId);

    @CloudAppRetry(
            maxRetryCount = 3,
            retryTypes = {"1", "2"}
    )
    @POST("/io-control/v1/cancelApplySpace")
    Call<ResponseBody> cancelApplySpace(@Body JsonObject data);

    @CloudAppRetry(
            maxRetryCount = 3,
            retryTypes = {"1", "2"}
    )
    @POST("/io-control/v1/existFileJudgment")
    Call<ResponseBody> judgeFileExist(@Body JsonObject data);
}
