/*
 * Carries an error code and Item list; each Item nests AppData, then App entries.
 */
package com.cloud.base.commonsdk.backup.data.bean

import androidx.annotation.Keep

@Keep
data class RecoverMetaData (
    var errCode: String = "",
    var items: MutableList<Item> = mutableListOf(),
)
