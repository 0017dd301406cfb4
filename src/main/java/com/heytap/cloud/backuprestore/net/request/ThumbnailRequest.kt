/*
 * Keep-annotated request that holds only an array of global id strings.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class ThumbnailRequest(val globalIds: Array<String>)
