/*
 * Holds agree and disagree button texts, either of which may be null.
 */
package com.cloud.base.commonsdk.privacy

import androidx.annotation.Keep

@Keep
data class NoticeButton(
    val buttonAgree: String?,
    val buttonDisAgree: String?
)
