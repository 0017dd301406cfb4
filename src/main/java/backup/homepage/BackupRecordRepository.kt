package backup.homepage

import android.app.Activity
import cloud.fendarel.CloudRouter
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData
import com.cloud.base.commonsdk.backup.module.ExtraBackupPackageData
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory

/**
 * Binds the device rows of the backup record screen: one row per device with backup data; a tap
 * opens that device's backup package list.
 */
class BackupRecordRepository(private val enterFrom: String) {

    /**
     * Adds the row for [item] to [category]; nothing happens without an activity or a category.
     */
    fun bindItem(activity: Activity?, category: COUIPreferenceCategory?, item: BackupItemData, clickable: Boolean) {
        if (activity == null || category == null) {
            return
        }
        val preference = COUIPreference(activity)
        preference.key = item.deviceSn
        preference.title = item.title ?: item.deviceModel
        preference.summary = item.summary
        preference.isSelectable = clickable
        if (clickable) {
            preference.setOnPreferenceClickListener {
                val data = ExtraBackupPackageData(
                    item.deviceModel ?: "",
                    item.deviceSn ?: "",
                    item.lastBackupTime,
                    item.packetSize,
                    item.isCurDevice,
                    enterFrom
                )
                CloudRouter.getInstance().route("/backup/BackupPackageListActivity")
                    .withParcelable("jump_backup_package_list_data_key", data)
                    .navigateWith(activity)
                true
            }
        }
        category.addPreference(preference)
    }
}
