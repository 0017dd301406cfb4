/*
 * Pairs a browser entry's title and url, both null by default.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

@Keep
data class BrowserData(val title: String? = null, val url: String? = null)
