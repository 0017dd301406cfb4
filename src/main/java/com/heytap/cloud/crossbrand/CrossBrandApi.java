/*
 * Declares the Retrofit call that POSTs a JSON body to the cross-brand config path and returns a
 * Call of a base response wrapping a list of CrossBrand entries; nothing is sent until a caller
 * executes or enqueues that Call.
 */
package com.heytap.cloud.crossbrand;

import com.google.gson.JsonObject;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CrossBrandApi {
    @POST("/config/v1/crossBrandConfig")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @CloudHeaderNoToken
    @CloudHeaderDynamicHost(moduleName = "main")
    Call<CloudAppBaseResponse<List<CrossBrand>>> fetchCrossBrands(@Body JsonObject request);
}
