/*
 * Wraps a PreBackupPreferenceView built from the parent's context. Each bind passes the data to
 * the view along with a click callback, and a click on the view dispatches a
 * DefaultPreBackupListener through the holder's dispatchAction.
 */
package com.heytap.cloud.backup.preference

import android.view.ViewGroup
import com.heytap.cloud.backup.bean.PreBackupData
import com.heytap.cloud.backup.preferenceview.PreBackupPreferenceView
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder
import com.heytap.cloud.ui.preference.PreBackupActionListener

class PreBackupPreferenceHolder(parent: ViewGroup) :
    OCloudPreferenceHolder<PreBackupData>(PreBackupPreferenceView(parent.context)) {

    override fun onBindData(data: PreBackupData, payload: Any?) {
        (itemView as PreBackupPreferenceView).bindState(
            data,
            object : PreBackupPreferenceView.ClickCallback {
                override fun onClick() {
                    // A new listener object is created for each click.
                    this@PreBackupPreferenceHolder.dispatchAction(DefaultPreBackupListener())
                }
            })
    }

    class DefaultPreBackupListener : PreBackupActionListener
}
