/*
 * Builds view holders for the backup and restore preference list. The header view type gets a
 * holder around an inflated header layout, and the module view type gets a module holder built
 * from the parent. Every other view type falls through to the default factory.
 */
package com.heytap.cloud.backup.preference

import com.heytap.cloud.R

import android.view.LayoutInflater
import android.view.ViewGroup
import com.heytap.cloud.backup.bean.BackupRestorePreferenceStyle
import com.heytap.cloud.ui.adapter.holder.DefaultPreferenceHolderFactory
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder

class BackupRestorePreferenceHolderFactory : DefaultPreferenceHolderFactory() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): OCloudPreferenceHolder<*> {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == BackupRestorePreferenceStyle.BACKUP_RESTORE_HEADER.value) {
            // The header is inflated with attachToRoot false: the parent only supplies layout
            // params, and the view is returned unattached for the list to attach itself.
            BackupRestoreHeaderPreferenceHolder(
                layoutInflater.inflate(
                    R.layout.preference_backup_restore_header,
                    parent, false
                )
            )
        } else if (viewType == BackupRestorePreferenceStyle.BACKUP_RESTORE_MODULE.value) {
            BackupRestoreModulePreferenceHolder(parent)
        } else {
            super.createViewHolder(parent, viewType)
        }
    }
}
