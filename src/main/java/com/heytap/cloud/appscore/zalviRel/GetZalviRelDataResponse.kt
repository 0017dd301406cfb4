/*
 * Defines the Gson shape of a reply whose payload carries a content string, a style id and an
 * enable flag; enable reads false when absent.
 */
package com.heytap.cloud.appscore.zalviRel

import androidx.annotation.Keep
import com.cloud.base.commonsdk.protocol.CommonGalleryResponse
import com.google.gson.annotations.SerializedName

@Keep
class GetZalviRelDataResponse : CommonGalleryResponse<GetZalviRelDataResponse.Data>() {

    @Keep
    class Data {

        @SerializedName("content")
        var content: String? = null

        @SerializedName("styleId")
        var styleId: String? = null

        @SerializedName("enable")
        var enable = false
    }
}
