/*
 * Holds the outcome of a user route request, filled by Gson, where the JSON keys "errmsg" and
 * "data" map to errorMsg and userRoute.
 */
package com.heytap.cloud.netrequest.io

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GetUserRouteInfoResult {
    var isSuccess: Boolean = false
    var code: Int = 0
    @SerializedName("errmsg")
    var errorMsg: String = ""
    var isConnectException: Boolean = false
    @SerializedName("data")
    var userRoute: UserRoute? = null

    override fun toString(): String {
        // Leaves out isConnectException.
        return "GetUserRouteInfoResult(isSuccess=$isSuccess, code=$code, errorMsg='$errorMsg', userRoute=$userRoute)"
    }
}
