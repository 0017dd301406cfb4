/*
 * Restore variant of the shared selection fragment: it logs a page-show event on creation, uses a
 * fragment-scoped RestoreAppSelectionViewModel, and on reload feeds it the packet id and
 * unselected packages read from its arguments.
 */
package com.cloud.base.commonsdk.backup.restore

import com.heytap.cloud.R

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreAppSelectionBaseVM
import com.cloud.base.commonsdk.backup.restore.viewmodel.RestoreAppSelectionViewModel
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity

class CloudRestoreAppSelectionFragment : BackupRestoreAppSelectionBaseFragment {

    constructor() {
    }

    constructor(activity: BaseSupportPreferenceActivity): super(activity) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupTrackUtil.restoreAppSelectionPageShow()
    }

    override fun getCategoryTitle(): String {
        return getString(R.string.backup_soft_store_apk)
    }

    /**
     * Because it is scoped to this fragment, the view model outlives the fragment's configuration
     * changes.
     */
    override fun createBaseViewModel(): BackupRestoreAppSelectionBaseVM {
        return ViewModelProvider(this).get(RestoreAppSelectionViewModel::class.java)
    }

    override fun reloadData() {
        // Missing arguments fall back to an empty id and an empty list, so a fragment built with
        // the no-arg constructor still reloads.
        val packetID = arguments?.getString("packet_id") ?: ""
        val unselectPkgList = arguments?.getStringArrayList("unselect_pkg_list") ?: ArrayList()
        BackupRestoreLog.d(TAG, "initData packetId = $packetID")
        (baseViewModel as RestoreAppSelectionViewModel).initSystemState(requireContext(), packetID, unselectPkgList)
    }

    /**
     * Returns false here, while the backup fragment returns true.
     */
    override fun isAppStoreOnly(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "CloudRestoreAppSelectionFragment"
    }
}
