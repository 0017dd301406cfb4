/*
 * Backup-side page for choosing system settings. It builds on the shared system-selection base,
 * which binds the rows. It creates a fragment-scoped BackupSysSelectionViewModel and loads data
 * from the context. Config changes and the restricted check both go through the SYSTEM_SETTING
 * switch key.
 */
package com.cloud.base.commonsdk.backup.restore.fragment

import androidx.lifecycle.ViewModelProvider
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SystemSelectionData
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreSubpageSelectionBaseVM
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupSysSelectionViewModel
import com.cloud.base.commonsdk.backup.data.bean.SubpageSelectTransparentData
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity

class CloudBackupSysSelectionFragment: BackupRestoreSysSelectionBaseFragment {

    constructor() : super()

    constructor(activity: BaseSupportPreferenceActivity) : super(activity)

    /**
     * The cast matches the type built in createViewModel; if either changes, this throws
     * ClassCastException.
     */
    override fun initData() {
        (mViewModel as BackupSysSelectionViewModel).loadData(requireContext())
    }

    override fun createViewModel(): BackupRestoreSubpageSelectionBaseVM<SystemSelectionData, ArrayList<SubpageSelectTransparentData>> {
        return ViewModelProvider(this)[BackupSysSelectionViewModel::class.java]
    }


    override fun onConfigUpdated(subpageSelectionConfig: SubpageSelectionConfig) {
        // Saved through the activity-level view model, so the parent screen sees the updated
        // selection under SYSTEM_SETTING.
        mActivityViewModel.saveSelectionConfig(subpageSelectionConfig, BackupSwitchKey.SYSTEM_SETTING.key)
    }

    override fun isSelectionRestricted(): Boolean {
        // Restricted when BackupOptMgr reports that only the SYSTEM_SETTING option is selected.
        return BackupOptMgr.isOnlyOptSelected(BackupSwitchKey.SYSTEM_SETTING.key)
    }

    companion object
}
