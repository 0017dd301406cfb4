/*
 * Holds default limit settings for automatic backup, manual backup and restore, each a
 * BackupRestoreLimitConfig that callers can replace per constructor argument.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

/**
 * Automatic backup alone passes true flags to BatteryCharge and sets FullScreen; restore differs
 * only in its last Temperature value, 38 against 30.
 */
@Keep
data class BackupFastStableEfficientConfig(
    val autoBackupLimitConfig: BackupRestoreLimitConfig = BackupRestoreLimitConfig(
        BatteryCharge(
            30,
            true,
            30,
            true
        ), FullScreen(true, true),
        Temperature(40.0f, 40.0f, 30.0f)
    ),
    val manualBackupLimitConfig: BackupRestoreLimitConfig = BackupRestoreLimitConfig(
        BatteryCharge(
            30,
            false,
            30,
            false
        ), null,
        Temperature(40.0f, 40.0f, 30.0f)
    ),
    val restoreLimitConfig: BackupRestoreLimitConfig = BackupRestoreLimitConfig(
        BatteryCharge(
            30,
            false,
            30,
            false
        ), null,
        Temperature(40.0f, 40.0f, 38.0f)
    )
)
