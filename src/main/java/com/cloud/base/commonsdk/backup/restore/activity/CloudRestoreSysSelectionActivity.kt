/*
 * Runs the restore-side system-setting selection screen and returns its choices as an activity
 * result. The fragment is created once, and its arguments take the packet id and an earlier
 * parcelable list from the launching intent. On exit it builds one SubpageSelectTransparentData
 * per item and sums the sizes of checked items. Both are then placed in the result intent under
 * keys ending in _sys_setting. submitSelection is empty.
 */
package com.cloud.base.commonsdk.backup.restore.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.cloud.base.commonsdk.backup.data.bean.SubpageSelectTransparentData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.restore.fragment.CloudRestoreSysSelectionFragment
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr

@Route(path = "/backup/CloudRestoreSysSelectionActivity")
class CloudRestoreSysSelectionActivity : BackupRestoreSysSelectionActivity() {

    override fun createPreferenceFragment(): COUIPreferenceFragment {
        if (selectionFragment == null) {
            selectionFragment = CloudRestoreSysSelectionFragment(this)
            // The intent extras are copied only when the fragment is first built. Later calls
            // reuse the fragment and ignore any change to the intent.
            selectionFragment!!.arguments = Bundle().apply {
                putString("packet_id", intent.getStringExtra("packet_id"))
                putParcelableArrayList("unselect_pkg_list_sys_setting", intent.getParcelableArrayListExtra(
                    "unselect_pkg_list_sys_setting"))
            }
        }
        return selectionFragment!!
    }

    override fun onBeforeExit() {
        val subpageSelectionTransparentDataList = ArrayList<SubpageSelectTransparentData>()
        var selectSize = 0L
        // Unlike the app restore screen, this records every item, checked or not, with its size
        // and flags. Only checked items add to selectSize: items of 30 (checked) and 20
        // (unchecked) give 30.
        selectionFragment!!.getAllItems().forEach {
            if (it.isChecked) {
                selectSize += it.appSize
            }

            // A package with no matching module id is stored with an empty string rather than
            // skipped.
            val componentName = BackupOptMgr.findModuleIdByPkg(it.pkg) ?: ""
            val data = SubpageSelectTransparentData(componentName, it.appSize, it.isChecked, it.isEnable,
                it.supportModuleRecovery, it.unSupportRecoveryType)
            subpageSelectionTransparentDataList.add(data)
        }

        val intent = Intent()
        // The list goes out under the same key that createPreferenceFragment reads, so the result
        // has the shape of this screen's input.
        intent.putParcelableArrayListExtra("unselect_pkg_list_sys_setting",
            subpageSelectionTransparentDataList)
        intent.putExtra("select_list_size_sys_setting", selectSize)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun submitSelection(subpageSelectionConfig: SubpageSelectionConfig) {}
}
