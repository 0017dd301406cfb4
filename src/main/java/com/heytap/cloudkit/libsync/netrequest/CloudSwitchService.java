package com.heytap.cloudkit.libsync.netrequest;

import androidx.annotation.Keep;

import com.heytap.cloud.switchmodule.report.PeldaVanUploadRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.peldavan.datasource.http.CloudHttpSwitchResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit interface of the kit's cloud switch calls.
 */
@Keep
public interface CloudSwitchService {

    /** Uploads the states of the kit's switches with the time they changed. */
    @POST("/switch/v1/reportSwitchUpdate")
    Call<CloudBaseResponse<CloudHttpSwitchResponse>> uploadSwitchState(@Body PeldaVanUploadRequest request);
}
