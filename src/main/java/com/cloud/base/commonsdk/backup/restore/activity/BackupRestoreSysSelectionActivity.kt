/*
 * Base for the system-data selection page: it ties the shared selection screen to
 * SystemSelectionData items and SubpageSelectTransparentData lists and sets the page title.
 */
package com.cloud.base.commonsdk.backup.restore.activity

import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.SubpageSelectTransparentData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SystemSelectionData

/**
 * 系统数据选择基类. 逻辑按需实现
 */
abstract class BackupRestoreSysSelectionActivity :
    BackupRestoreSubpageSelectionBaseActivity<SystemSelectionData, ArrayList<SubpageSelectTransparentData>>() {
    override fun initTitle() {
        setTitle(R.string.cloud_zenvevia_sys_data_selection)
    }
}
