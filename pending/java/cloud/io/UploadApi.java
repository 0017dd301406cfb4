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
import y30.a_2;
import y30.f_2;
import y30.j_2;
import y30.o_2;
import y30.w_2;
import y30.y_2;

/**
 * Declared on the interface, so this retry policy covers every method below.
 */
@CloudAppRetry(
        maxRetryCount = 3,
        retryTypes = {"1", "2"}
)
public interface UploadApi {
    // Only initUpload and completeUpload carry CloudIORandomHost; the other calls take their full
    // address as an argument.
    @o_2("/v6/initupload")
    @CloudIORandomHost
    Call<ResponseBody> initUpload(@j_2 Map<String, String> options);

    @o_2("/v6/uploadcomplete")
    @CloudIORandomHost
    Call<ResponseBody> completeUpload(@j_2 Map<String, String> options, @a_2 JsonObject data);

    // Only the upload body goes through CloudAppIOConverter.
    @CloudAppIOConverter
    @o_2
    Call<ResponseBody> upload(@y_2 String uploadLocation, @j_2 Map<String, String> options, @a_2 RequestBody body);

    @f_2
    Call<ResponseBody> queryFile(@y_2 String downloadUrl, @j_2 Map<String, String> options);

    // Only downloadFile carries CloudHeaderNoPreParse, so its body is not pre-parsed.
    @f_2
    @w_2
    @CloudHeaderNoPreParse
    Call<ResponseBody> downloadFile(@y_2 String downloadUrl, @j_2 Map<String, String> options);
}
