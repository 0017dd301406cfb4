/*
 * Describes a button's link targets, with one list of link details alongside a default list.
 */
package com.heytap.cloud.appscore.zalviRel

import androidx.annotation.Keep

/**
 * Every field is mutable and nullable, and each defaults to null.
 */
@Keep
data class ButtonLinkInfo constructor(
    var defaultLinkType: String? = null,
    var downloadUrl: String? = null,
    var linkType: String? = null,
    var trackId: String? = null,
    var defaultLinkDetail: List<LinkDetail>? = null,
    var linkDetail: List<LinkDetail>? = null
)
