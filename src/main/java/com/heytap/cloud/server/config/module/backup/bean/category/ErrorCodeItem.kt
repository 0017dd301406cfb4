/*
 * Pairs an error code with a sub-code, both defaulting to zero.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
data class ErrorCodeItem @JvmOverloads constructor(val errorCode: Int = 0, val subErrorCode: Int = 0)
