/*
 * Holds one link entry: the target URL, its link type, and the package and version information it
 * carries.
 */
package com.heytap.cloud.appscore.zalviRel

import androidx.annotation.Keep

/**
 * Every field is nullable and defaults to null.
 */
@Keep
data class LinkDetail constructor(
    var appVersion: String? = null,
    var linkType: String? = null,
    var linkUrl: String? = null,
    var osVersion: String? = null,
    var packageName: String? = null,
    var packageType: String? = null
)
