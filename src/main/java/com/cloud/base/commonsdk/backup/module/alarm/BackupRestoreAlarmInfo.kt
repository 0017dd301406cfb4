/*
 * Holds one backup or restore alarm and passes it through a Parcel. writeToParcel and
 * BackupRestoreAlarmInfoCreator.createFromParcel must agree field by field on order and encoding.
 * Enums travel as their names, booleans as 0/1 ints, and the nullable alarmType sits behind a
 * presence flag. toString prints every field.
 */
package com.cloud.base.commonsdk.backup.module.alarm

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

@Keep
data class BackupRestoreAlarmInfo(
    val id: String,
    val isBackup: Boolean,
    val isManual: Boolean,
    val createTs: Long,
    val alarmSetSource: AlarmSetSource,
    val expectExecuteTs: Long,
    val alarmType: AlarmType? = null,
    val backupRestoreCode: BackupRestoreCode? = null,
    val packetId: String? = null,
    val taskId: String? = null,
    val appVersionCode: String? = null,
    val alarmAllConfig: String? = null,
) : Parcelable {
    override fun describeContents() = 0

    override fun toString(): String {
        return "BackupRestoreAlarmInfo(alarmType=" + alarmType + ", id='" + id + "', alarmSetSource=" + alarmSetSource +
            ", isBackup=" + isBackup + ", isManual=" + isManual + ", createTs=" + createTs + ",  expectExecuteTs=" +
            expectExecuteTs + ",  backupRestoreCode=" + backupRestoreCode + ", packetId=" + packetId + ", taskId=" +
            taskId + ", appVersionCode=" + appVersionCode + ", alarmAllConfig=" + alarmAllConfig + ")"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(if (isBackup) 1 else 0)
        dest.writeInt(if (isManual) 1 else 0)
        dest.writeLong(createTs)
        // The value is written as its name so the creator can restore it with
        // AlarmSetSource.valueOf. valueOf throws if the name no longer matches a constant.
        dest.writeString(alarmSetSource.name)
        dest.writeLong(expectExecuteTs)
        // A leading 0 means null, and 1 means a name string follows. This keeps a null name from
        // ever reaching AlarmType.valueOf on the reading side.
        if (alarmType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(alarmType.name)
        }
        // writeParcelable also records a null value. The creator reads it back with this class's
        // class loader.
        dest.writeParcelable(backupRestoreCode, flags)
        dest.writeString(packetId)
        dest.writeString(taskId)
        dest.writeString(appVersionCode)
        dest.writeString(alarmAllConfig)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BackupRestoreAlarmInfo> = BackupRestoreAlarmInfoCreator()
    }

    class BackupRestoreAlarmInfoCreator : Parcelable.Creator<BackupRestoreAlarmInfo> {
        override fun createFromParcel(source: Parcel) =
            BackupRestoreAlarmInfo(
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readLong(),
                AlarmSetSource.valueOf(source.readString()!!),
                source.readLong(),
                if (source.readInt() == 0) { null } else { AlarmType.valueOf(source.readString()!!) },
                source.readParcelable(BackupRestoreAlarmInfo::class.java.classLoader),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
            )

        override fun newArray(size: Int): Array<BackupRestoreAlarmInfo?> {
            return arrayOfNulls(size)
        }
    }
}
