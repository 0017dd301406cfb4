/*
 * Describes the reply to an online-service configuration request and builds that request's JSON
 * body from a region code.
 */
package com.cloud.base.commonsdk.protocol.dns

import androidx.annotation.Keep
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse
import com.google.gson.JsonObject

@Keep
class OnlineServerResponse :
    CommonGalleryResponse<OnlineServerResponse.OnlineServiceConfigResp>() {

    fun buildRequestParam(regionCode: String?): JsonObject {
        val jsonObject = JsonObject()
        // Gson's addProperty stores a null regionCode as JSON null rather than omitting the key.
        jsonObject.addProperty("regionCode", regionCode)
        return jsonObject
    }

    @Keep
    class OnlineServiceConfigResp {
        /**
         * These defaults hold only when the field is missing from the reply; an explicit JSON null
         * replaces them.
         */
        var showOnlineService: Boolean? = true
        var onlineServiceUrl: String? = ""

        override fun toString(): String {
            return "OnlineServiceConfigResp(showOnlineService=$showOnlineService, onlineServiceUrl=$onlineServiceUrl)"
        }
    }

}
