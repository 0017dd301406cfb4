/*
 * Wraps the system setting rows. SubpageSelectionData keeps only the rows whose package is
 * currently installed.
 */
package com.cloud.base.commonsdk.backup.data.bean.apkselection

import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean

data class SystemSelectionData(val systemSettingList: List<BackupRestoreAppSelectUiBean> = ArrayList<BackupRestoreAppSelectUiBean>()) {
}
