/*
 * Holds a single mutable token string that defaults to empty.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class HasData(var token: String = "")
