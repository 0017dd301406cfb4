/*
 * Request body pairing a nullable token and gid, both empty by default.
 */
package com.heytap.cloud.homepage.api.bean

import androidx.annotation.Keep

@Keep
data class CloudHomePageContactRequest(
    var token: String? = "",
    var gid: String? = ""
)
