/*
 * Declares the sync SDK's HTTP endpoints as a Retrofit interface. A Retrofit instance built
 * elsewhere turns each method into a Call, and nothing is sent until the caller executes or
 * enqueues it. Path values such as module, dataType and cloudId are filled into the route, headers
 * come per call through a map, and bodies go through that instance's converter. JSON answers
 * arrive wrapped in CloudBaseResponse, while the three download methods return the raw
 * ResponseBody, which the caller must read and close.
 */
package com.heytap.cloudkit.libsync.netrequest;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudFileExist;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.peldavan.bean.GetSyncSwitchOpenDeviceResponse;
import com.heytap.cloudkit.libsync.peldavan.bean.SwitchNameRequest;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The sync SDK's requests: file objects (upload, download, thumbnail) on the file host under
 * /oos/io/v1/{module}/{dataType}/, space (exists, apply, release), the devices with a switch open,
 * and the SDK's own calls (logout, operation data, offline report).
 */
@Keep
public interface CloudHostService {

    /** Uploads one whole file; headers carry its md5, size and space grant. Answers its object id and check payload. */
    @POST("/oos/io/v1/{module}/{dataType}/upload")
    Call<CloudBaseResponse<CloudFileExist>> uploadSmallFile(@Path("module") String module, @Path("dataType") String dataType,
                                                            @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * Streams the stored object with this cloudId. Retrofit URL-encodes path values, so an id that
     * contains a slash stays one segment and does not change the route.
     */
    @GET("/oos/io/v1/{module}/{dataType}/download/{cloudId}")
    Call<ResponseBody> downloadFile(@Path("module") String module, @Path("dataType") String dataType,
                                    @Path("cloudId") String cloudId, @HeaderMap Map<String, String> headers);

    /** A file the server handed out as a url of its own. */
    @GET
    Call<ResponseBody> downloadByUrl(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Has the same route shape as the full download, but under thumb. thumbInfo is added as a
     * query parameter, and Retrofit drops that parameter entirely when it is null.
     */
    @GET("/oos/io/v1/{module}/{dataType}/thumb/{cloudId}")
    Call<ResponseBody> downloadThumbFile(@Path("module") String module, @Path("dataType") String dataType,
                                         @Path("cloudId") String cloudId, @HeaderMap Map<String, String> headers,
                                         @Query("thumbInfo") String thumbInfo);

    @POST("/oos/space/v1/{module}/{dataType}/fileExist")
    Call<CloudBaseResponse<CloudFilesInCloudResult>> isFilesExist(@Path("module") String module, @Path("dataType") String dataType,
                                                                  @Body CloudFileExistRequest request);

    @POST("/oos/space/v1/{module}/{dataType}/applySpace")
    Call<CloudBaseResponse<CloudApplySpaceResult>> applySpace(@Path("module") String module, @Path("dataType") String dataType,
                                                              @Body CloudApplySpaceRequest request);

    /**
     * The whole list is sent as one body. An empty list still sends a request, because nothing
     * here checks its size.
     */
    @POST("/oos/space/v1/{module}/{dataType}/releaseSpace")
    Call<CloudBaseResponse<Object>> releaseSpace(@Path("module") String module, @Path("dataType") String dataType,
                                                 @Body List<String> cloudRecordNames);

    @POST("/basic/unicorn/sdk/v1/logout")
    Call<CloudBaseResponse<String>> requestLogout();

    /**
     * module and requestPath go in the query string. The String body passes through the same
     * converter as any other body, so its wire form depends on that converter and it is not sent
     * as raw text.
     */
    @POST("/basic/unicorn/sdk/v1/operation")
    Call<CloudBaseResponse<String>> getOperationData(@Query("module") String module, @Query("requestPath") String requestPath,
                                                     @Body String requestData);

    /**
     * Every value travels as a query parameter and the body is empty. A null argument makes
     * Retrofit leave that parameter out.
     */
    @POST("/basic/unicorn/sdk/v1/offlineReport")
    Call<CloudBaseResponse<Object>> offlineReport(@Query("recordType") String recordType, @Query("dataType") String dataType,
                                                  @Query("offlineRecordId") String offlineRecordId);

    @POST("/switch/v1/getSyncSwitchOpenDeviceList")
    Call<CloudBaseResponse<GetSyncSwitchOpenDeviceResponse>> getSyncSwitchOpenDeviceList(@Body SwitchNameRequest request);
}
