package api;

import com.google.gson.JsonObject;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.reddot.data.RedDotData;
import com.heytap.cloud.reddot.net.RedDotClickReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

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

    /** Whether the cloud holds CodeBook data for this user (data true or false). */
    @POST("/codebook/v1/has-data")
    Call<CloudAppBaseResponse<Boolean>> codeBookHasData();
}
