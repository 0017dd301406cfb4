/*
 * A gallery response whose Data payload carries content, a style id and an enable flag, read from
 * those JSON keys.
 */
package com.heytap.cloud.operation.space.zalviRel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.heytap.cloud.operation.net.response.CommonGalleryResponse

@Keep
class GetZalviRelDataResponse : CommonGalleryResponse<GetZalviRelDataResponse.Data>() {

    @Keep
    class Data {

        @SerializedName("content")
        var content: String? = null

        @SerializedName("styleId")
        var styleId: String? = null

        /**
         * The flag stays false when the key is missing from the JSON.
         */
        @SerializedName("enable")
        var enable = false
    }
}
