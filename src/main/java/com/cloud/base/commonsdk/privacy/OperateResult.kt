/*
 * Holds a nullable result string alongside a nullable protocol version.
 */
package com.cloud.base.commonsdk.privacy

import androidx.annotation.Keep

@Keep
data class OperateResult(
    val result: String?,
    val protocolVersion: String?
)
