/*
 * Holds one resource and derives from it the button data that is shown.
 */
package com.heytap.cloud.operation.inspirit

import androidx.annotation.Keep

/**
 * 总资源
 */
@Keep
data class InspiritStarData(var elementType: String? = null,
                            var fieldName: String? = null,
                            var id: String? = null,
                            var link: InspiritLink? = null,
                            var name: String? = null,
                            var value: String? = null
) {
    /**
     * Built anew on each read: text comes from value, trackId from link, and url from the first
     * linkDetail entry only.
     */
    val showData: InspiritButtonData get() {
        val data = InspiritButtonData()
        data.text = value
        data.trackId = link?.trackId
        val linkDetail = link?.linkDetail
        // With a null link or an empty list, url stays null.
        if (linkDetail != null && linkDetail.isNotEmpty()) {
            data.url = linkDetail[0].linkUrl
        }
        return data
    }
}
