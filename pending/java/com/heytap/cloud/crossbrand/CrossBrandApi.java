package com.heytap.cloud.crossbrand;

import com.google.gson.JsonObject;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;

import java.util.List;

import retrofit2.Call;
import y30.a_2;
import y30.o_2;

public interface CrossBrandApi {
    @o_2("/config/v1/crossBrandConfig")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @CloudHeaderNoToken
    @CloudHeaderDynamicHost(moduleName = "main")
    Call<CloudAppBaseResponse<List<CrossBrand>>> fetchCrossBrands(@a_2 JsonObject request);
}
