/*
 * Holds whether signing again is needed, plus a protocol version and Notice.
 */
package com.cloud.base.commonsdk.privacy

import androidx.annotation.Keep

@Keep
data class CheckSignAgainData(
    var needSign: Boolean,
    var protocolVersion: String?,
    var notice: Notice?
)
