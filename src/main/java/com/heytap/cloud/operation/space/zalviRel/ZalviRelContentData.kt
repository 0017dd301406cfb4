/*
 * Holds a banner's text, button label, button URL and tracking ID, all nullable strings that
 * default to empty.
 */
package com.heytap.cloud.operation.space.zalviRel

import androidx.annotation.Keep

@Keep
data class ZalviRelContentData(
    var text: String? = "",
    var btnText: String? = "",
    var btnUrl: String? = "",
    var trackId: String? = ""
)
