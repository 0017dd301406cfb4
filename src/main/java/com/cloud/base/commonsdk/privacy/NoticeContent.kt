/*
 * Holds the content text and a nullable list of LinkData entries.
 */
package com.cloud.base.commonsdk.privacy

import androidx.annotation.Keep

@Keep
data class NoticeContent(
    val contentText:String?,
    val links:List<LinkData>?
)
