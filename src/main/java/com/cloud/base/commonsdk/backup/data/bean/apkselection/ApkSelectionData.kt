/*
 * Holds the apps loaded for selection in two lists, together with the load status.
 */
package com.cloud.base.commonsdk.backup.data.bean.apkselection

import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean

data class ApkSelectionData(
    val status: ApkSelectionStatus,
    val unInAppStoreList: MutableList<BackupRestoreAppSelectUiBean> = mutableListOf(),
    val inAppStoreList: MutableList<BackupRestoreAppSelectUiBean> = mutableListOf()
) {
    /**
     * Builds a new list on each access, with unInAppStoreList first. Editing the result leaves
     * both source lists unchanged.
     */
    val allAppList: MutableList<BackupRestoreAppSelectUiBean>
        get() = (unInAppStoreList + inAppStoreList) as MutableList<BackupRestoreAppSelectUiBean>
}
