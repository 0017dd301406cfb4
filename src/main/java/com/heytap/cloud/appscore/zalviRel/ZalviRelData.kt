/*
 * Holds a button label, text, a track id and optional link information.
 */
package com.heytap.cloud.appscore.zalviRel

import androidx.annotation.Keep

/**
 * The string fields default to "" and buttonLinkInfo defaults to null.
 */
@Keep
data class ZalviRelData constructor(
    var button: String? = "",
    var trackId: String? = "",
    var text: String? = "",
    var buttonLinkInfo: ButtonLinkInfo? = null
)
