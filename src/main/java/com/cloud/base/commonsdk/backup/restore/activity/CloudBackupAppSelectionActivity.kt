/*
 * Runs the backup-side app selection screen, saving its choices under the THIRD_APPS switch key.
 * Tapping select-all first waits on an intercept check from the view model, and only a false
 * result applies the selection. On exit, it collects the package names of unchecked items from the
 * fragment and saves them with the current selection-config packet. Both onBeforeExit and
 * submitSelection save through saveSelectionConfig under the same key.
 */
package com.cloud.base.commonsdk.backup.restore.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.restore.fragment.CloudBackupAppSelectionFragment
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.ui.utils.ToastUtils

@Route(path = "/backup/CloudBackupAppSelectionActivity")
class CloudBackupAppSelectionActivity : BackupRestoreAppSelectionActivity() {

    override fun clickOptionSelectAll() {
        // The observer runs on each emission of the returned observable. True shows a toast and
        // leaves the selection as it is; false calls applySelection.
        viewModel.checkSelectAllIntercept(BackupSwitchKey.THIRD_APPS.key).observe(this) { intercept ->
            if (intercept) {
                ToastUtils.showToast(this@CloudBackupAppSelectionActivity, R.string.burn_not_allow_backup)
                return@observe
            } else applySelection()
        }
    }

    override fun onBeforeExit() {
        val unselectPkgList = mutableListOf<String>()
        // selectionFragment is assigned only in createPreferenceFragment, so the !! needs that
        // call to have happened first. Only unchecked items are kept: with three items and one
        // unchecked, the list has one package.
        selectionFragment!!.getAllItems().forEach {
            if (!it.isChecked) { unselectPkgList.add(it.pkg) }
        }
        // If no packet value is loaded yet, nothing is saved on exit.
        val packet = viewModel.getSelectionConfigStatus().value
        if (packet != null) {
            val subpageSelectionConfig = SubpageSelectionConfig(packet, unselectPkgList)
            viewModel.saveSelectionConfig(subpageSelectionConfig, BackupSwitchKey.THIRD_APPS.key)
        }
    }

    override fun submitSelection(subpageSelectionConfig: SubpageSelectionConfig) {
        viewModel.saveSelectionConfig(subpageSelectionConfig, BackupSwitchKey.THIRD_APPS.key)
    }

    override fun createPreferenceFragment(): BasePreferenceFragment {
        // The fragment is created once and reused, so onBeforeExit reads the same items the user
        // edited.
        if (selectionFragment == null) {
            selectionFragment = CloudBackupAppSelectionFragment(this)
        }
        return selectionFragment!!
    }
}
