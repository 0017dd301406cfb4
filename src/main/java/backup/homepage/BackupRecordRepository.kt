package backup.homepage

import android.app.Activity
import cloud.fendarel.CloudRouter
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData
import com.cloud.base.commonsdk.backup.module.ExtraBackupPackageData
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.heytap.cloud.R
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import com.heytap.cloud.commonbase.utils.UnitConversionUtils

/**
 * Binds the device rows of the backup lists (the backup home's and the record screen's): one row per
 * device with backup data; a tap opens that device's backup package list.
 */
class BackupRecordRepository(private val enterFrom: String) {

    /**
     * Adds the row for [item] to [category]; nothing happens without an activity or a category.
     * [showSize]: the row tells the device's backup size (the record screen, which totals the sizes)
     * rather than when the device last backed up (the backup home).
     */
    fun bindItem(activity: Activity?, category: COUIPreferenceCategory?, item: BackupItemData, showSize: Boolean) {
        if (activity == null || category == null) {
            return
        }
        val preference = COUIPreference(activity)
        preference.key = item.deviceSn
        preference.title = item.title ?: item.deviceModel
        preference.summary = item.summary ?: if (showSize) {
            UnitConversionUtils.formatSize(item.packetSize)
        } else {
            activity.getString(R.string.backup_msg_last_time, DateTimeUtils.formatDateMinute(item.lastBackupTime))
        }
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
        category.addPreference(preference)
    }
}
