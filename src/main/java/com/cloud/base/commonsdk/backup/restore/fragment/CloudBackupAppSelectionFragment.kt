/*
 * Backup-side page for choosing third-party apps. It creates a fragment-scoped
 * BackupAppSelectionViewModel and asks it to load the app list from the context. Selection changes
 * are saved through the activity view model under the THIRD_APPS switch key, and the page counts
 * as restricted whenever BackupOptMgr reports that only that option is selected.
 */
package com.cloud.base.commonsdk.backup.restore.fragment

import com.heytap.cloud.R

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.cloud.base.commonsdk.backup.data.bean.apkselection.AppSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupAppSelectionViewModel
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreSubpageSelectionBaseVM
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.preference.AppSelectRestoreOptCheckBoxPreference
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.glide.AppIconData
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity

class CloudBackupAppSelectionFragment: BackupRestoreAppSelectionBaseFragment {

    constructor() : super()

    constructor(activity: BaseSupportPreferenceActivity) : super(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends the default tracking event once per fragment creation, after the base class has
        // finished its own setup.
        BackupTrackUtil.trackDefaultEvent()
    }

    /**
     * The backup side needs no header setup, unlike the restore page, which may show a legacy-data
     * hint.
     */
    override fun initAppList() {
        // do nothing
    }

    override fun bindItemPreference(pkgName: String, preference: AppSelectRestoreOptCheckBoxPreference) {
        preference.setImageSource(BackupRestoreSubpageSelectionBaseVM.UiExtendData(AppIconData(pkgName), pkgName))
    }

    override fun initData() {
        (mViewModel as BackupAppSelectionViewModel).loadData(requireContext())
    }

    override fun createViewModel(): BackupRestoreSubpageSelectionBaseVM<AppSelectionData, ArrayList<String>> {
        // Scoped to this fragment, so the view model outlives configuration changes but is not
        // shared with sibling subpages.
        return ViewModelProvider(this)[BackupAppSelectionViewModel::class.java]
    }


    override fun onConfigUpdated(subpageSelectionConfig: SubpageSelectionConfig) {
        // Stores the config under the THIRD_APPS key, which keeps the app selection apart from the
        // system-setting selection.
        mActivityViewModel.saveSelectionConfig(subpageSelectionConfig, BackupSwitchKey.THIRD_APPS.key)
    }

    override fun isSelectionRestricted(): Boolean {
        return BackupOptMgr.isOnlyOptSelected(BackupSwitchKey.THIRD_APPS.key)
    }


    /**
     * The backup title uses the string variant with a tip; the restore page uses the plain one.
     */
    override fun getInAppStoreTitle(): String {
        return getString(R.string.backup_soft_store_apk_with_tip)
    }

    companion object
}
