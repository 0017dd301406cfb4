/*
 * Groups link data for an element: a download URL, a tracking ID and two lists of per-target link
 * details, with every field optional.
 */
package com.nearme.dalnetia.data.bean.response

import androidx.annotation.Keep

@Keep
data class InspiritLink(
        var  defaultLinkType: String? = null,
        var  downloadUrl: String? = null,
        var  linkType: String? = null,
        var  trackId: String? = null,
        var  defaultLinkDetail: MutableList<InspiritLinkDetail>? = null,
        var  linkDetail: MutableList<InspiritLinkDetail>? = null
)
