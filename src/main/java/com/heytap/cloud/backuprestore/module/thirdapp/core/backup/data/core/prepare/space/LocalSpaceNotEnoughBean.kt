/*
 * Holds the stage, needed size and time of a local space shortage.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.space

import androidx.annotation.Keep

@Keep
data class LocalSpaceNotEnoughBean(
    val stage: String,
    val needSize: Long,
    val notEnoughTime: Long,
)
