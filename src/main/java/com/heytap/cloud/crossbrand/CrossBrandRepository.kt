/*
 * Fetches the cross-brand list from the server through a lazily created network service. The
 * service is built on the first fetch and reused after that. Each fetch posts an empty JSON
 * object, runs it through RequestExecutor.executeAndTrack, logs the result and returns it
 * unchanged.
 */
package com.heytap.cloud.crossbrand

import app.netrequest.RequestExecutor
import utils.CloudLog
import com.google.gson.JsonObject
import com.heytap.cloud.netrequest.CloudAppBaseResponse

object CrossBrandRepository {
    private val crossBrandServiceHolder: Lazy<CrossBrandApi> = lazy {
        RequestExecutor.createDefaultService(CrossBrandApi::class.java)
    }

    private fun getCrossBrandService(): CrossBrandApi {
        return crossBrandServiceHolder.value
    }

    /**
     * 获取跨品牌定义的接口数据
     *
     * @return [CloudAppBaseResponse] 跨品牌接口返回
     */
    fun fetchCrossBrandConfig(): CloudAppBaseResponse<List<CrossBrand>> {
        // The call runs synchronously on the caller's thread; the request body is an empty
        // JsonObject.
        val rsp = getCrossBrandService().fetchCrossBrands(JsonObject())
        val result = RequestExecutor.executeAndTrack(rsp)
        CloudLog.info(
            "CrossBrandRepository",
            "fetchCrossBrandConfigFromServer $result"
        )
        return result
    }
}
