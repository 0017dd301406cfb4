/*
 * Immutable group and file counts and sizes; @Keep protects it from code shrinking.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor

import androidx.annotation.Keep

@Keep
data class BeforeTalneLiaFilesStatsInfo(
    val groupTotalCount: Long,
    val groupTotalSize: Long,

    val fileTotalCount: Long,
    val fileTotalSize: Long,
)
