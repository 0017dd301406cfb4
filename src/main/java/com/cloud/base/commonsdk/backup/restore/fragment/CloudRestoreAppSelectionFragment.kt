/*
 * Restore-side page for choosing third-party apps. It reads a packet id and a package list from
 * the fragment arguments and hands them to a fragment-scoped RestoreAppSelectionViewModel to apply
 * the selection. Config updates are ignored and selection is never restricted. Rows get no icon
 * binding. On legacy Android it reveals the header with a hint about old data.
 */
package com.cloud.base.commonsdk.backup.restore.fragment

import com.heytap.cloud.R

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.cloud.base.commonsdk.backup.data.bean.apkselection.AppSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.restore.viewmodel.BackupRestoreSubpageSelectionBaseVM
import com.cloud.base.commonsdk.backup.restore.viewmodel.RestoreAppSelectionViewModel
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.preference.AppSelectRestoreOptCheckBoxPreference
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.ui.utils.DimensionUtils
import app.backup.thirdapp.ThirdAppBeanDataOpt

class CloudRestoreAppSelectionFragment: BackupRestoreAppSelectionBaseFragment {

    constructor() : super()

    constructor(activity: BaseSupportPreferenceActivity) : super(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupTrackUtil.trackDefaultShow()
    }

    override fun initData() {
        // A missing argument becomes an empty string, which is still passed on rather than
        // stopping the load.
        val packetId = arguments?.getString("packet_id") ?: ""
        // Read from the "unselect_pkg_list" argument; when that is absent, an empty list is passed
        // on.
        val allLocalAppsWillBackupList = arguments?.getStringArrayList("unselect_pkg_list") ?: ArrayList()
        // Logged at error level, so the packet id appears even where debug logs are filtered out.
        BackupRestoreLog.error(TAG, "initData packetId = $packetId")
        (mViewModel as RestoreAppSelectionViewModel).applySelection(requireContext(),
            packetId, allLocalAppsWillBackupList)
    }

    override fun createViewModel(): BackupRestoreSubpageSelectionBaseVM<AppSelectionData, ArrayList<String>> {
        return ViewModelProvider(this)[RestoreAppSelectionViewModel::class.java]
    }


    override fun onConfigUpdated(subpageSelectionConfig: SubpageSelectionConfig) {
        // do nothing
    }

    override fun isSelectionRestricted(): Boolean {
        return false
    }

    /**
     * No icon is set on restore rows here, unlike the backup page.
     */
    override fun bindItemPreference(pkgName: String, preference: AppSelectRestoreOptCheckBoxPreference) {
        // do nothing
    }

    override fun getInAppStoreTitle(): String {
        return getString(R.string.backup_soft_store_apk)
    }

    override fun initAppList() {
        // Without a header preference there is nothing to adjust, so the method returns.
        val header = getHeaderPreference() ?: return
        // Only on legacy Android is the header made visible, with zero top margin on the category
        // below and bottom padding; otherwise the header is left in whatever state the base class
        // set.
        if (ThirdAppBeanDataOpt.isLegacyAndroid()) {
            getNotInAppStoreCategory()?.setTopMarginType(0)
            header.isVisible = true
            header.setSummary(getString(R.string.old_data_hint_restore_need_change_old_space))
            header.setBottomPadding(DimensionUtils.getDimenPixelOffset(R.dimen.fold_min_horizontal_margin))
        }
    }

    companion object {
        private const val TAG = "CloudRestoreAppSelectionFragment"
    }
}
