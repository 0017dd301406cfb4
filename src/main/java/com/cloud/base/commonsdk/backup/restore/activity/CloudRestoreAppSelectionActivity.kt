/*
 * Runs the restore-side app selection screen, which returns the user's choice as an activity
 * result instead of saving it. The fragment is built once, and its arguments take the packet id
 * and the earlier unselected list from the launching intent. On exit it sums the sizes of checked
 * items and lists the enabled items that are unchecked. submitSelection is empty, so the result
 * set in onBeforeExit is the only output.
 */
package com.cloud.base.commonsdk.backup.restore.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.restore.fragment.CloudRestoreAppSelectionFragment
import com.heytap.cloud.privacy.BasePreferenceFragment

@Route(path = "/backup/CloudRestoreAppSelectionActivity")
class CloudRestoreAppSelectionActivity : BackupRestoreAppSelectionActivity() {

    override fun onBeforeExit() {
        val unselectPkgList = ArrayList<String>()
        var selectSize = 0L
        // Unchecked items are listed only when enabled, so disabled items count toward neither
        // output. For example, checked items of 100 and 50 plus one enabled unchecked item give a
        // size of 150 and one package.
        selectionFragment!!.getAllItems().forEach {
            if (it.isChecked) {
                selectSize += it.appSize
            } else if (it.isEnable) {
                unselectPkgList.add(it.pkg)
            }
        }

        val intent = Intent()
        // This uses the same key that createPreferenceFragment reads from the launching intent.
        intent.putStringArrayListExtra("unselect_pkg_list", unselectPkgList)
        intent.putExtra("select_list_size", selectSize)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun createPreferenceFragment(): BasePreferenceFragment {
        if (selectionFragment == null) {
            selectionFragment = CloudRestoreAppSelectionFragment(this)
            // Arguments are read from the intent only at first creation; later calls return the
            // existing fragment unchanged.
            selectionFragment!!.arguments = Bundle().apply {
                putString("packet_id", intent.getStringExtra("packet_id"))
                putStringArrayList("unselect_pkg_list", intent.getStringArrayListExtra(
                    "unselect_pkg_list"))
            }
        }
        return selectionFragment!!
    }

    override fun submitSelection(subpageSelectionConfig: SubpageSelectionConfig) {}
}
