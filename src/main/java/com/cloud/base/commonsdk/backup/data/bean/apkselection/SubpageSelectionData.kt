/*
 * Pairs a subpage load status with an optional payload of any type. It flattens a
 * SystemSelectionData or AppSelectionData payload into one row list for callers.
 */
package com.cloud.base.commonsdk.backup.data.bean.apkselection

import app.context.GlobalContext
import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper

data class SubpageSelectionData<T>(
    val status: SubpageSelectionStatus,
    val data: T? = null
) {

    /**
     * This is recomputed on each read. System rows stay only if their pkg is installed right now.
     * App rows are joined in order, and a null or other payload gives an empty list.
     */
    val allDataList: List<BackupRestoreAppSelectUiBean>
        get() {
        return if (data is SystemSelectionData) {
            data.systemSettingList.filter { ThirdAppInfoHelper.isPackageInstalled(GlobalContext.getContext(), it.pkg) }
        } else if (data is AppSelectionData) {
            data.unInAppStoreList + data.inAppStoreList
        } else {
            ArrayList()
        }
        }
}
