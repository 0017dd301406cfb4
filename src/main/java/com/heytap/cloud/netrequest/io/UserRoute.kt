/*
 * Serializable route data for a user, filled by Gson from the JSON names, and -1, false and empty
 * strings stay as the defaults for any key that is absent.
 */
package com.heytap.cloud.netrequest.io

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class UserRoute : Serializable {
    @SerializedName("manufacturer")
    var manufacturer = -1

    @SerializedName("bucket")
    var bucket: String = ""

    /**
     * 表示对应的服务器的地址
     */
    var bizUrls: Map<String, List<String>> = HashMap()

    @SerializedName("ioLimit")
    var ioLimit = false

    @SerializedName("serverTime")
    var serverTime: Long = -1

    @SerializedName("retryTime")
    var retryTime: Long = -1L

    @SerializedName("payloadData")
    var payloadData = ""

    @SerializedName("payloadDek")
    var payloadDek: String = ""

    override fun toString(): String {
        return "UserRoute(manufacturer=$manufacturer, bucket='$bucket', bizUrls=$bizUrls, ioLimit=$ioLimit, serverTime=$serverTime, retryTime=$retryTime, payloadData='$payloadData', payloadDek='$payloadDek')"
    }
}
