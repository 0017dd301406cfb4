/*
 * Pairs an integer type with a string value, both non-null with defaults.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

@Keep
data class PageUrlVO(val type: Int = 0, val value: String = "")
