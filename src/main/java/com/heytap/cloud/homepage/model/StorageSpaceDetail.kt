/*
 * Holds storage-space entries whose expiry may arrive as epoch milliseconds or as ready-made text,
 * and getShowTimeTitle chooses which of the two to display.
 */
package com.heytap.cloud.homepage.model

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
data class StorageSpaceDetail(
    var spaceSourceList: List<SourceList>? = emptyList()
) {
    @Keep
    data class SourceList(
        var spaceShowTitle: String = "",
        var spaceSize: String = "",
        var expireTimeShowTitle: String = "",
        var expireTime: String = ""
    ) {
        /**
         * 获取显示的时间数据
         */
        fun getShowTimeTitle(): String {
            // Text that is not a whole number yields null here and is shown verbatim.
            val expire = expireTime.toLongOrNull()
            return if (expire != null) {
                // Builds a new formatter on each call, with an unpadded month and a zero-padded
                // day, in the default locale and time zone.
                SimpleDateFormat("yyyy/M/dd", Locale.getDefault()).format(Date(expire))
            } else {
                expireTime
            }
        }
    }
}
