/*
 * Generic response envelope holding a status code, optional error message and typed payload.
 */
package com.cloud.base.commonsdk.protocol.comm

import androidx.annotation.Keep

@Keep
data class BaseRes<T>(
    val code: Int,
    val errmsg: String?,
    val data: T
)
