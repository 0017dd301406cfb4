/*
 * Runs the backup-side system-setting selection screen, which works like the app one but saves
 * under the SYSTEM_SETTING switch key. A COUIPreferenceFragment is created once and reused.
 * Select-all is gated by the view model's intercept check. On exit, it gathers the package names
 * of unchecked items and stores them with the current selection-config packet.
 */
package com.cloud.base.commonsdk.backup.restore.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.restore.fragment.CloudBackupSysSelectionFragment
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.ui.utils.ToastUtils

@Route(path = "/backup/CloudBackupSysSelectionActivity")
class CloudBackupSysSelectionActivity : BackupRestoreSysSelectionActivity() {

    override fun createPreferenceFragment(): COUIPreferenceFragment {
        // Creating the fragment lazily keeps one instance, so onBeforeExit reads the items shown
        // on screen.
        if (selectionFragment == null) {
            selectionFragment = CloudBackupSysSelectionFragment(this)
        }
        return selectionFragment!!
    }

    override fun clickOptionSelectAll() {
        // A true intercept result shows a toast and skips applySelection; a false result applies
        // it.
        viewModel.checkSelectAllIntercept(BackupSwitchKey.SYSTEM_SETTING.key).observe(this) { intercept ->
            if (intercept) {
                ToastUtils.showToast(this@CloudBackupSysSelectionActivity, R.string.burn_not_allow_backup)
                return@observe
            } else applySelection()
        }
    }

    override fun onBeforeExit() {
        val unSelectPkgList = mutableListOf<String>()
        // Needs createPreferenceFragment to have run, since selectionFragment is only assigned
        // there. Every unchecked item adds its pkg, whether or not it is enabled.
        selectionFragment!!.getAllItems().forEach {
            if (!it.isChecked) {
                unSelectPkgList.add(it.pkg)
            }
        }
        // When no packet value is present, the exit saves nothing.
        val packet = viewModel.getSelectionConfigStatus().value
        if (packet != null) {
            val subpageSelectionConfig = SubpageSelectionConfig(packet, unSelectPkgList)
            viewModel.saveSelectionConfig(subpageSelectionConfig, BackupSwitchKey.SYSTEM_SETTING.key)
        }
    }

    override fun submitSelection(subpageSelectionConfig: SubpageSelectionConfig) {
        viewModel.saveSelectionConfig(subpageSelectionConfig, BackupSwitchKey.SYSTEM_SETTING.key)
    }
}
