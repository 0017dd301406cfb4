/*
 * Stores one JSON string per alarm type in a single shared key-value namespace, keyed by the
 * AlarmType's type string. Every method opens the same namespace, so all writes are visible to the
 * readers here. Writers do nothing when the type is null. getDefaultAlarmInfo reads the
 * ALARM_DEFAULT entry and parses it with Gson into BackupRestoreAlarmInfo.
 */
package app.alarm

import android.content.Context
import com.cloud.base.commonsdk.backup.module.alarm.AlarmType
import com.cloud.base.commonsdk.backup.module.alarm.BackupRestoreAlarmInfo
import com.heytap.cloud.commonbase.utils.GsonUtil
import kv.store.CachedKvStore

object BackupRestoreAlarmManager {

    fun setAlarm(applicationContext: Context, type: AlarmType?) {
        if (type != null) {
            val alarmMap = CachedKvStore.getInstance(
                applicationContext,
                "com.heytap.cloud_backup_restore_alarm"
            )
            // Overwrites any saved JSON for this type with an empty string, so getAlarmInfoJson
            // then returns the same value it returns for a key that was never written.
            alarmMap.putString(type.type, "")
        }
    }

    fun getAlarmInfoJson(context: Context, alarmType: AlarmType): String {
        val alarmMap = CachedKvStore.getInstance(
            context,
            "com.heytap.cloud_backup_restore_alarm"
        )
        return alarmMap.getString(alarmType.type, "")
    }

    fun getDefaultAlarmInfo(applicationContext: Context): BackupRestoreAlarmInfo? {
        val alarmMap = CachedKvStore.getInstance(
            applicationContext,
            "com.heytap.cloud_backup_restore_alarm"
        )
        val alarmJson: String? =
            alarmMap.getString(AlarmType.ALARM_DEFAULT.type, "")
        // The return type is nullable, so callers must be ready for no parsed info.
        return GsonUtil.fromJson2<BackupRestoreAlarmInfo?>(
            alarmJson,
            BackupRestoreAlarmInfo::class.java
        )
    }

    fun saveAlarmInfo(
        context: Context,
        type: AlarmType?,
        jsonAlarmInfoStr: String
    ) {
        if (type != null) {
            val alarmMap = CachedKvStore.getInstance(
                context,
                "com.heytap.cloud_backup_restore_alarm"
            )
            alarmMap.putString(type.type, jsonAlarmInfoStr)
        }
    }
}
