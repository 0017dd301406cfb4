/*
 * Describes one link target: its URL and type, with the package name, package type, app version
 * and OS version.
 */
package com.nearme.dalnetia.data.bean.response

import androidx.annotation.Keep

@Keep
data class InspiritLinkDetail(
        var  appVersion: String? = null,
        var  linkType: String? = null,
        var  linkUrl: String? = null,
        var  osVersion: String? = null,
        var  packageName: String? = null,
        var  packageType: String? = null
)
