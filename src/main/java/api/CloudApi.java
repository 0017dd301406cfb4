package api;

import com.google.gson.JsonObject;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.reddot.data.RedDotData;
import com.heytap.cloud.reddot.net.RedDotClickReq;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app server's general endpoints.
 */
public interface CloudApi {

    /** Marks a red dot as seen; data is true once the server has recorded it. */
    @POST("/reddot/v1/click")
    Call<CloudAppBaseResponse<Boolean>> clickRedDot(@Body RedDotClickReq req);

    /** The red dots the server holds for this user. */
    @POST("/reddot/v1/query")
    Call<CloudAppBaseResponse<RedDotData>> queryRedDotData(@Body JsonObject req);

    // The sync agents' metadata requests (DefaultAgentRequest): each module's path comes from its
    // own config, the body is the protocol JSON and the answer is read as raw text.

    @POST
    Call<ResponseBody> hasNew(@Url String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST
    Call<ResponseBody> recovery(@Url String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST
    Call<ResponseBody> backup(@Url String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST
    Call<ResponseBody> confirm(@Url String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST
    Call<ResponseBody> confirmMatchId(@Url String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST
    Call<ResponseBody> getConfig(@Url String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST
    Call<ResponseBody> recoveryByDevice(@Url String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST
    Call<ResponseBody> queryDeviceHasBackupData(@Url String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    /** Whether the cloud holds CodeBook data for this user (data true or false). */
    @POST("/codebook/v1/has-data")
    Call<CloudAppBaseResponse<Boolean>> codeBookHasData();

    /** The contact agent's small files: fetched by their url, stored by a multipart upload. */
    @GET
    Call<ResponseBody> downloadFile(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    Call<ResponseBody> uploadFile(@Url String url, @HeaderMap Map<String, String> headers, @Body MultipartBody body);
}
