/*
 * Pairs an itemId with its AppData, which must be passed in.
 */
package com.cloud.base.commonsdk.backup.data.bean

import androidx.annotation.Keep

@Keep
data class Item (
    var itemId: String = "",
    val data: AppData
)
