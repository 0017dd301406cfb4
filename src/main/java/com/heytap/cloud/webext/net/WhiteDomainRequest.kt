/*
 * Request body with one region code, serialized under the key regionCode; toString gives its JSON,
 * or fallback text if GsonUtil returns null.
 */
package com.heytap.cloud.webext.net

import com.google.gson.annotations.SerializedName
import com.heytap.cloud.commonbase.utils.GsonUtil
import androidx.annotation.Keep as KeepClass

@KeepClass
class WhiteDomainRequest {

    @SerializedName("regionCode")
    var regionCode: String? = ""

    override fun toString(): String {
        return GsonUtil.toJson(this) ?: "WhiteDomainRequest = null"
    }
}
