/*
 * Lists the backup/restore preference row styles, each tagged with an int value from 98 to 103.
 */
package com.heytap.cloud.backup.bean

/**
 * @description: 备份恢复 Preference样式
 * value值相当于view type,但是Preference不区分
 */
enum class BackupRestorePreferenceStyle(val value: Int) {
    GET_INSTALLED_APP_TIPS(98),

    // 空间不足
    SPACE_NOT_ENOUGH_BAR(99),
    BACKUP_AUTO_SWITCH(100),
    BACKUP_RESTORE_HEADER(101),
    BACKUP_RESTORE_MODULE(102),
    PRE_BACKUP_DATA(103)
}
