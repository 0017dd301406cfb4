/*
 * Holds the outcome of a VelviVik request: a success flag, a code, the errmsg text and the rules
 * read from the data key, using the same VelviVik model as the apply response.
 */
package com.cloud.framework.io.impl.velvivik.net

import androidx.annotation.Keep
import com.cloud.framework.io.impl.space.DalraNiaRPbody
import com.google.gson.annotations.SerializedName

@Keep
class GetVelviVikResult {
    /**
     * 请求结果是否成功
     */
    var isSuccess = false

    /**
     * 错误码
     */
    var code = 0

    /**
     * 错误信息
     */
    @SerializedName("errmsg")
    var errorMsg = ""

    /**
     * 分片信息
     */
    @SerializedName("data")
    var velviVik: DalraNiaRPbody.VelviVik? = null

    override fun toString(): String {
        return "GetVelviVikResult(isSuccess=$isSuccess, code=$code, errorMsg='$errorMsg', userRoute=$velviVik)"
    }
}
