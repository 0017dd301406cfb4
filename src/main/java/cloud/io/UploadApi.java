/*
 * Declares the Retrofit calls of a file upload and download flow. initUpload and completeUpload
 * post to fixed /v6 paths on a host chosen through the random-host annotation. upload, queryFile
 * and downloadFile take their whole URL per call through @Url. In every method the options map is
 * sent as request headers.
 */
package cloud.io;

import com.google.gson.JsonObject;
import com.heytap.cloud.netrequest.annotation.CloudAppIOConverter;
import com.heytap.cloud.netrequest.annotation.CloudAppRetry;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoPreParse;
import com.heytap.cloud.netrequest.annotation.CloudIORandomHost;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

@CloudAppRetry(
        maxRetryCount = 3,
        retryTypes = {"1", "2"}
)
public interface UploadApi {
    @POST("/v6/initupload")
    @CloudIORandomHost
    Call<ResponseBody> initUpload(@HeaderMap Map<String, String> options);

    @POST("/v6/uploadcomplete")
    @CloudIORandomHost
    Call<ResponseBody> completeUpload(@HeaderMap Map<String, String> options, @Body JsonObject data);

    @CloudAppIOConverter
    @POST
    Call<ResponseBody> upload(@Url String uploadLocation, @HeaderMap Map<String, String> options, @Body RequestBody body);

    @GET
    Call<ResponseBody> queryFile(@Url String downloadUrl, @HeaderMap Map<String, String> options);

    // With @Streaming the body is not buffered into memory, so the caller must read and close the
    // ResponseBody.
    @GET
    @Streaming
    @CloudHeaderNoPreParse
    Call<ResponseBody> downloadFile(@Url String downloadUrl, @HeaderMap Map<String, String> options);
}
