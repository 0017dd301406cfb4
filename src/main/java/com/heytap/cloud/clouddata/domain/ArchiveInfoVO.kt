/*
 * Groups seven nullable fields, all defaulting to null, for an archive's status, block and timeout
 * flags, activation times and message.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

@Keep
data class ArchiveInfoVO(val status: String? = null, val blocked: Boolean? = null,
                         val timeoutNotify: Boolean? = null, val activateTime: Long? = null,
                         val activateTimeout: Long? = null, val preArchive: Boolean? = null,
                         val msg: String? = null)
