/*
 * Holds a SpaceNotEnoughData row whose binding adds nothing: onBindView only calls the base class,
 * and onBindData leaves the view unchanged.
 */
package com.heytap.cloud.backup.preference

import android.view.View
import com.heytap.cloud.backup.bean.SpaceNotEnoughData
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder

class BackupRestoreSpaceNotEnoughBarPreferenceHolder(itemView: View) :
    OCloudPreferenceHolder<SpaceNotEnoughData>(itemView) {

    override fun onBindView() {
        super.onBindView()
    }

    override fun onBindData(data: SpaceNotEnoughData, payload: Any?) {
    }
}
