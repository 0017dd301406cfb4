/*
 * One link target: its URL and type, with package, app version and OS version kept as plain
 * strings.
 */
package com.heytap.cloud.operation.inspirit

import androidx.annotation.Keep

@Keep
data class InspiritLinkDetail(
        var appVersion: String? = null,
        var linkType: String? = null,
        var linkUrl: String? = null,
        var osVersion: String? = null,
        var packageName: String? = null,
        var packageType: String? = null
)
