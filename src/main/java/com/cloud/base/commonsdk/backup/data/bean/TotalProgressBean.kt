/*
 * Mutable data class carrying backup flag, state, progress and error code together.
 */
package com.cloud.base.commonsdk.backup.data.bean

data class TotalProgressBean (
    var backup: Boolean,
    var state: Int,
    var progress: Int,
    var errCode: Int
)
