/*
 * Backup-side app picker activity. It builds its fragment once. On commit, it turns the fragment's
 * unchecked apps into a package list, pairs that list with the view model's current config value
 * and publishes the result back.
 */
package com.cloud.base.commonsdk.backup.restore

import com.cloud.base.commonsdk.backup.data.bean.apkselection.ApkSelectionConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.privacy.BasePreferenceFragment

@Route(path = "/backup/CloudBackupAppSelectionActivity")
class CloudBackupAppSelectionActivity : BackupRestoreAppSelectionBaseActivity() {

    override fun getPreferenceFragment(): BasePreferenceFragment {
        if (fragment == null) {
            fragment = CloudBackupAppSelectionFragment(this)
        }
        return fragment!!
    }

    override fun commitSelection() {
        val pkgList = ArrayList<String>()
        // Only unchecked rows are kept, so five apps with two unchecked give a two-item list.
        fragment!!.allAppUiList.forEach { bean ->
            if (!bean.isChecked) {
                pkgList.add(bean.pkg)
            }
        }
        val apkSelectionConfigStatus = viewModel.uiExtendLiveData2.value
        // When there is no current value, nothing is published.
        if (apkSelectionConfigStatus != null) {
            val apkSelectionConfigStatus =
                ApkSelectionConfig(apkSelectionConfigStatus, pkgList)
            viewModel.setUiExtendLiveData(apkSelectionConfigStatus)
        }
    }
}
