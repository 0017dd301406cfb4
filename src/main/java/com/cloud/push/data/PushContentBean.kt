/*
 * Maps a push content reply through Gson: an error code and message, plus a nested entity carrying
 * the notification text, display type, URL scheme, important-notice flag, id and end time.
 */
package com.cloud.push.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class PushContentBean {
    /**
     * Stays -1 when the reply has no "errCode" key.
     */
    @SerializedName("errCode")
    private var mErrCode = -1

    @SerializedName("errMsg")
    private var mErrMsg: String = ""

    /**
     * Filled from the "data" key by field name, since it has no annotation.
     */
    val data: PushContentEntity? = null

    @Keep
    class PushContentEntity {
        @SerializedName("title")
        var mTitle: String? = null

        @SerializedName("content")
        var mContent: String? = null

        @SerializedName("showType")
        var mShowType: String? = null

        @SerializedName("urlScheme")
        var mUrlScheme: String? = null

        @SerializedName("importantNotice")
        var mImportantNotice: String? = null

        /**
         * Read from the "notification" key; stays 0 when the key is absent.
         */
        @SerializedName("notification")
        var notificationId: Int = 0

        @SerializedName("endTime")
        var mEndTime: String? = null
    }
}
