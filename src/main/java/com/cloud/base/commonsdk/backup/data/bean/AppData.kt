/*
 * Groups App entries under an itemId; the list starts empty and mutable.
 */
package com.cloud.base.commonsdk.backup.data.bean

import androidx.annotation.Keep

@Keep
data class AppData(
    var itemId: String = "",
    val app_list : MutableList<App> = mutableListOf(),
)
