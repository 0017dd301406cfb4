/*
 * Backup variant of the shared selection fragment: it supplies its title, a
 * BackupAppSelectionViewModel scoped to this fragment, a reload hook and an app-store-only flag,
 * and it logs a page-show event when created.
 */
package com.cloud.base.commonsdk.backup.restore

import com.heytap.cloud.R

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupAppSelectionViewModel
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreAppSelectionBaseVM
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity

class CloudBackupAppSelectionFragment : BackupRestoreAppSelectionBaseFragment {

    /**
     * Android recreates fragments through this no-arg constructor, so no activity is supplied in
     * that case.
     */
    constructor() {
    }

    constructor(activity: BaseSupportPreferenceActivity): super(activity) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupTrackUtil.backupAppSelectionPageShow()
    }

    override fun getCategoryTitle(): String {
        return getString(R.string.backup_soft_store_apk_with_tip)
    }

    override fun createBaseViewModel(): BackupRestoreAppSelectionBaseVM {
        return ViewModelProvider(this).get(BackupAppSelectionViewModel::class.java)
    }

    /**
     * The cast assumes baseViewModel came from createBaseViewModel; any other type throws
     * ClassCastException.
     */
    override fun reloadData() {
        (baseViewModel as BackupAppSelectionViewModel).initSystemState(requireContext())
    }

    override fun isAppStoreOnly(): Boolean {
        return true
    }

    companion object
}
