/*
 * Pairs an optional third-party app backup or restore result with optional data module info; both
 * default to null, so readers must check each side.
 */
package com.heytap.cloud.backup.bean

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo

class BackupRestoreModulePair(
        val appResult: BackupRestoreThirdAppModuleInfo.ThirdAppBackupRestoreAppResult? = null ,
        val dataInfo: BackupRestoreThirdDataModuleInfo? = null
)
