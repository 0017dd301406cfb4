/*
 * Base for the app-selection page: it binds the shared selection screen to AppSelectionData items
 * and package-name lists and sets the page title.
 */
package com.cloud.base.commonsdk.backup.restore.activity

import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.apkselection.AppSelectionData

/**
 * 应用选择基类. 逻辑按需实现
 */
abstract class BackupRestoreAppSelectionActivity :
    BackupRestoreSubpageSelectionBaseActivity<AppSelectionData, ArrayList<String>>() {

    override fun initTitle() {
        setTitle(R.string.cloud_zenvevia_app_selection)
    }
}
