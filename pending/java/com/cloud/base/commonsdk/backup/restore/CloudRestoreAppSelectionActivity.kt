/*
 * Restore-side app picker activity. It passes the launching intent's packet id and unselected list
 * to its fragment. On commit, it returns to the caller the enabled apps left unchecked, together
 * with the total size of the checked apps.
 */
package com.cloud.base.commonsdk.backup.restore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.privacy.BasePreferenceFragment

@Route(path = "/backup/CloudRestoreAppSelectionActivity")
class CloudRestoreAppSelectionActivity : BackupRestoreAppSelectionBaseActivity() {

    override fun getPreferenceFragment(): BasePreferenceFragment {
        if (fragment == null) {
            fragment = CloudRestoreAppSelectionFragment(this)
            // Arguments are attached only when the fragment is first built, and absent extras are
            // stored as null.
            val args = Bundle()
            args.putString("packet_id", intent.getStringExtra("packet_id"))
            args.putStringArrayList(
                "unselect_pkg_list", intent.getStringArrayListExtra(
                    "unselect_pkg_list"
                )
            )
            fragment!!.arguments = args
        }
        return fragment!!
    }

    override fun commitSelection() {
        var totalSize = 0L
        val unselectPkgList = ArrayList<String>()
        fragment!!.allAppUiList.forEach { bean ->
            if (bean.isChecked) {
                totalSize += bean.appSize
            } else {
                // Apps that are unchecked and disabled count toward neither the list nor the
                // total; for example, checked sizes of 10 and 20 give 30.
                if (bean.isEnable) {
                    unselectPkgList.add(bean.pkg)
                }
            }
        }
        val data = Intent()
        data.putStringArrayListExtra("unselect_pkg_list", unselectPkgList)
        data.putExtra("select_list_size", totalSize)
        setResult(Activity.RESULT_OK, data)
    }
}
