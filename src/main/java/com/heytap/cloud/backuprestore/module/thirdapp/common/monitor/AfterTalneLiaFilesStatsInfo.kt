/*
 * Immutable snapshot of group and file counts and sizes, plus reusable counterparts; @Keep stops
 * code shrinking from removing or renaming it.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor

import androidx.annotation.Keep

@Keep
data class AfterTalneLiaFilesStatsInfo(
    val groupTotalCount: Long,
    val groupTotalSize: Long,

    val fileTotalCount: Long,
    val fileTotalSize: Long,

    val reusableGroupTotalCount: Long,
    val reusableGroupTotalSize: Long,

    val reusableFileTotalCount: Long,
    val reusableFileTotalSize: Long,
)
