/*
 * Holds the two app row lists, both empty by default, that SubpageSelectionData joins into one
 * list with unInAppStoreList first.
 */
package com.cloud.base.commonsdk.backup.data.bean.apkselection

import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean

data class AppSelectionData(
    val unInAppStoreList: List<BackupRestoreAppSelectUiBean> = ArrayList<BackupRestoreAppSelectUiBean>(),
    val inAppStoreList: List<BackupRestoreAppSelectUiBean> = ArrayList<BackupRestoreAppSelectUiBean>(),
) {
}
