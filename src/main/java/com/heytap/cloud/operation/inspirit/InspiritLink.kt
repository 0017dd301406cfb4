/*
 * Groups a resource's link targets: linkDetail and defaultLinkDetail lists, each with its own link
 * type, plus a download URL and tracking id.
 */
package com.heytap.cloud.operation.inspirit

import androidx.annotation.Keep

@Keep
data class InspiritLink(var defaultLinkType: String? = null,
                        var downloadUrl: String? = null,
                        var linkType: String? = null,
                        var trackId: String? = null,
                        var defaultLinkDetail: List<InspiritLinkDetail>? = null,
                        var linkDetail: List<InspiritLinkDetail>? = null)
