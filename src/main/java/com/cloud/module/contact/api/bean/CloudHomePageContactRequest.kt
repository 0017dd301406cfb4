/*
 * Keep-annotated request body carrying a token and gid, both defaulting to empty strings.
 */
package com.cloud.module.contact.api.bean

import androidx.annotation.Keep

@Keep
data class CloudHomePageContactRequest(
    var token: String? = "",
    var gid: String? = ""
)
