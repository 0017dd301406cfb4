/*
 * Restore-side page for choosing system settings. It reads a packet id and a parcelable list of
 * system items from the fragment arguments and passes them to a fragment-scoped
 * RestoreSysSelectionViewModel. Row binding comes from the shared system-selection base. Config
 * updates are ignored and selection is never restricted.
 */
package com.cloud.base.commonsdk.backup.restore.fragment

import androidx.lifecycle.ViewModelProvider
import com.cloud.base.commonsdk.backup.data.bean.SubpageSelectTransparentData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SystemSelectionData
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreSubpageSelectionBaseVM
import com.cloud.base.commonsdk.backup.restore.viewmodel.RestoreSysSelectionViewModel
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity

class CloudRestoreSysSelectionFragment: BackupRestoreSysSelectionBaseFragment {

    constructor() : super()

    constructor(activity: BaseSupportPreferenceActivity) : super(activity)

    override fun initData() {
        // A missing argument becomes an empty string and is still passed to applySelection.
        val packetId = arguments?.getString("packet_id") ?: ""
        // Read as parcelables under "unselect_pkg_list_sys_setting"; when that is absent, an empty
        // list is passed on.
        val allSysTransparentList = arguments?.getParcelableArrayList<SubpageSelectTransparentData>("unselect_pkg_list_sys_setting") ?: ArrayList()
        BackupRestoreLog.error(TAG, "initData packetId = $packetId")
        // Logs the whole list through its toString at debug level, so large lists produce long
        // lines.
        BackupRestoreLog.debug(TAG, "initData allSysTransparentList = $allSysTransparentList")
        (mViewModel as RestoreSysSelectionViewModel).applySelection(requireContext(),
            packetId, allSysTransparentList)
    }

    override fun createViewModel(): BackupRestoreSubpageSelectionBaseVM<SystemSelectionData, ArrayList<SubpageSelectTransparentData>> {
        return ViewModelProvider(this)[RestoreSysSelectionViewModel::class.java]
    }


    override fun onConfigUpdated(subpageSelectionConfig: SubpageSelectionConfig) {
        // do nothing
    }

    override fun isSelectionRestricted(): Boolean {
        // Restore never limits the selection, whatever the backup switch settings are.
        return false
    }

    companion object {
        private const val TAG = "CloudRestoreSysSelectionFragment"
    }
}
