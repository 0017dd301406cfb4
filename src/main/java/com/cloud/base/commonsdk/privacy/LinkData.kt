/*
 * Pairs a link's text with its URL; both may be null.
 */
package com.cloud.base.commonsdk.privacy

import androidx.annotation.Keep

@Keep
data class LinkData(
    val linkText: String?,
    val linkUrl: String?
)
