/*
 * Gson-mapped model of a floating notice: snake_case JSON keys map to properties through
 * @SerializedName, @Keep holds those names, and isShow decides display from showType alone.
 */
package com.heytap.cloud.homepage.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class FloatingNotice(
    @SerializedName("track_id")
    var trackId: String?,
    @SerializedName("show_type")
    val showType: Int,
    @SerializedName("icon_url")
    var iconUrl: String?,
    var text: String?,
    @SerializedName("deep_link")
    var deepLink: String?,
    @SerializedName("deep_link_type")
    var deepLinkType: String?,
    val progress: Int = -1,
    @SerializedName("refresh_interval")
    val refreshInterval: Int = 0

){
    /**
     * Only a showType of exactly 1 counts as shown; any other value hides the notice.
     */
    fun isShow(): Boolean {
        return showType == 1
    }
    /**
     * Labels the output FloatingNoticeRsp and prints trackId last.
     */
    override fun toString(): String {
        return "FloatingNoticeRsp(showType='${this.showType}'," +
                "icon_url='${this.iconUrl}', text='${this.text}', deep_link='${this.deepLink}'" +
                ", deepLinkType:$deepLinkType progress=$progress, refresh_interval=$refreshInterval" +
                ", trackId:$trackId)"
    }
}
