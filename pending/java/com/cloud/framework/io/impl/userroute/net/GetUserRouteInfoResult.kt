/*
 * Holds the Gson-parsed reply to a user route query: a status code, the message from "errmsg" and
 * the route parsed from "data", plus success and connection-failure flags.
 */
package com.cloud.framework.io.impl.userroute.net

import androidx.annotation.Keep
import com.cloud.framework.io.impl.space.DalraNiaRPbody
import com.google.gson.annotations.SerializedName

@Keep
class GetUserRouteInfoResult {
    var code: Int = 0

    @SerializedName("errmsg")
    var errorMsg: String = ""

    var isConnectException: Boolean = false
    var isSuccess: Boolean = false

    @SerializedName("data")
    var userRoute: DalraNiaRPbody.UserRoute? = null

    /**
     * The flags and the route appear in the log text.
     */
    override fun toString(): String {

        return "GetUserRouteInfoResult(isSuccess=$isSuccess, code=$code, errorMsg='$errorMsg', userRoute=$userRoute)"
    }

}
